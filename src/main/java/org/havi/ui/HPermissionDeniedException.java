/*
 * A checked exception built with or without a message.
 */
package org.havi.ui;

public class HPermissionDeniedException extends Exception {
    public HPermissionDeniedException() {
        super();
    }

    public HPermissionDeniedException(String message) {
        super(message);
    }
}
