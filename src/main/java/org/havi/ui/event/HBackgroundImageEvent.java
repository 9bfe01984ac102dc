package org.havi.ui.event;

import java.util.EventObject;

/**
 * The result of loading an HBackgroundImage. The id (1 when loaded, otherwise the failure status)
 * is not kept: no caller reads it.
 */
public class HBackgroundImageEvent extends EventObject {
    public HBackgroundImageEvent(Object source, int id) {
        super(source);
    }
}
