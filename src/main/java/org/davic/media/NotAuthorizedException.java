/*
 * Checked exception with no message, declared by the selection methods of LanguageControl.
 */
package org.davic.media;

public class NotAuthorizedException extends Exception {
}
