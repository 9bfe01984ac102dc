package org.havi.ui.event;

import java.util.EventObject;

/**
 * The result of loading an HBackgroundImage: the id is 1 when loaded, otherwise the failure
 * status.
 */
public class HBackgroundImageEvent extends EventObject {
    private int id;

    public HBackgroundImageEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
