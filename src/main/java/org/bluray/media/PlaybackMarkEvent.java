/*
 * Carries the number of the mark a PlaybackControl reached; the control is the source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackMarkEvent extends EventObject {
    private int mark;

    public PlaybackMarkEvent(PlaybackControl source, int mark) {
        super(source);
        this.mark = mark;
    }

    public int getMark() {
        return mark;
    }
}
