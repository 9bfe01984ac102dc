/*
 * Carries the number of the play item a PlaybackControl reached; the control is the event source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackPlayItemEvent extends EventObject {
    private int playItem;

    public PlaybackPlayItemEvent(PlaybackControl source, int playItem) {
        super(source);
        this.playItem = playItem;
    }

    public int getPlayItem() {
        return playItem;
    }
}
