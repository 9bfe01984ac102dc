/*
 * Declared by PlayListChangeControl.selectPlayList; the message constructor can say why a playlist
 * was refused.
 */
package org.bluray.media;

import java.io.IOException;

/**
 * An IOException, so that DataSource.connect can report a playlist that can't be played.
 */
public class InvalidPlayListException extends IOException {
    public InvalidPlayListException() {
        super();
    }

    public InvalidPlayListException(String reason) {
        super(reason);
    }
}
