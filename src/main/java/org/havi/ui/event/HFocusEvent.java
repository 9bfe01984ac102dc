/*
 * Adds FOCUS_TRANSFER, id 2029, to the AWT focus ids; the constructor passes source and id
 * straight to FocusEvent.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.FocusEvent;

/**
 * A focus event for HNavigable components. Besides FOCUS_GAINED and FOCUS_LOST, FOCUS_TRANSFER
 * asks the component to take the focus.
 */
public class HFocusEvent extends FocusEvent {
    public static final int FOCUS_TRANSFER = 2029;

    public HFocusEvent(Component source, int id) {
        super(source, id);
    }
}
