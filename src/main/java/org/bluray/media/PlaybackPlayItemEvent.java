package org.bluray.media;

import java.util.EventObject;

public class PlaybackPlayItemEvent extends EventObject {
    public PlaybackPlayItemEvent(PlaybackControl source, int playItem) {
        super(source);
    }
}
