/*
 * Checked exception with no message, declared by LanguageControl.selectLanguage.
 */
package org.davic.media;

public class LanguageNotAvailableException extends Exception {
}
