/*
 * A checked exception with only the default constructor and no message.
 */
package org.dvb.user;

public class UnsupportedPreferenceException extends Exception {
}
