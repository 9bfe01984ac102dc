package org.bluray.media;

import java.util.EventObject;

public class AngleChangeEvent extends EventObject {
    public AngleChangeEvent(AngleControl source, int angle) {
        super(source);
    }
}
