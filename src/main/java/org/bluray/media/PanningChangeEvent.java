package org.bluray.media;

import java.util.EventObject;

public class PanningChangeEvent extends EventObject {
    public PanningChangeEvent(PanningControl source, float leftRight, float frontRear) {
        super(source);
    }
}
