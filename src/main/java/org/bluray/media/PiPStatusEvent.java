package org.bluray.media;

import java.util.EventObject;

public class PiPStatusEvent extends EventObject {
    public PiPStatusEvent(boolean status, PiPControl source) {
        super(source);
    }
}
