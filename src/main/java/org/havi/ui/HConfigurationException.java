/*
 * A checked exception, built with or without a message.
 */
package org.havi.ui;

public class HConfigurationException extends Exception {
    public HConfigurationException() {
        super();
    }

    public HConfigurationException(String message) {
        super(message);
    }
}
