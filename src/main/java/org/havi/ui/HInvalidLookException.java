/*
 * A checked exception that always carries the given message.
 */
package org.havi.ui;

public class HInvalidLookException extends Exception {
    public HInvalidLookException(String message) {
        super(message);
    }
}
