/*
 * Declared by the selectStreamNumber and selectSubtitle methods; it carries no message.
 */
package org.bluray.media;

public class StreamNotAvailableException extends Exception {
    public StreamNotAvailableException() {
        super();
    }
}
