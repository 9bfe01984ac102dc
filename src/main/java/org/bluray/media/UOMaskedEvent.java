package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {
    public UOMaskedEvent(UOMaskTableControl source, int position) {
        super(source);
    }
}
