/*
 * A checked exception with only the default constructor, so it carries no message.
 */
package org.dvb.net.rc;

public class IncompleteTargetException extends Exception {
}
