package org.bluray.media;

import java.util.EventObject;

public class PlaybackMarkEvent extends EventObject {
    public PlaybackMarkEvent(PlaybackControl source, int mark) {
        super(source);
    }
}
