/*
 * Declared by SubtitlingControl's style methods; it carries no message at all.
 */
package org.bluray.media;

public class TextSubtitleNotAvailableException extends Exception {
    public TextSubtitleNotAvailableException() {
        super();
    }
}
