/*
 * A checked exception, with or without a message.
 */
package org.havi.ui;

public class HMatteException extends Exception {
    public HMatteException() {
        super();
    }

    public HMatteException(String message) {
        super(message);
    }
}
