/*
 * Declared by the SubtitlingControl style getter and setter; it carries no message.
 */
package org.bluray.media;

public class SubtitleStyleNotAvailableException extends Exception {
    public SubtitleStyleNotAvailableException() {
        super();
    }
}
