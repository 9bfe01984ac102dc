/*
 * A checked exception built with no message, as no other constructor exists.
 */
package org.dvb.net.rc;

public class PermissionDeniedException extends Exception {
}
