package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HAdjustmentValue;

/**
 * An adjustment of an HAdjustmentValue component. START and END switch adjust mode on and off;
 * the others move the value by a unit or a block step.
 */
public class HAdjustmentEvent extends AWTEvent {
    public HAdjustmentEvent(HAdjustmentValue source, int id) {
        super(source, id);
    }
}
