/*
 * Defines the adjustment event ids 2000 to 2005 for an HAdjustmentValue source. The constructor
 * hands source and id to AWTEvent and does not check that the id lies in that range.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HAdjustmentValue;

/**
 * An adjustment of an HAdjustmentValue component. START and END switch adjust mode on and off;
 * the others move the value by a unit or a block step.
 */
public class HAdjustmentEvent extends AWTEvent {
    /**
     * START and END bracket one adjust session; the four ids between them each name one step.
     */
    public static final int ADJUST_START_CHANGE = 2000;
    public static final int ADJUST_LESS = 2001;
    public static final int ADJUST_MORE = 2002;
    public static final int ADJUST_PAGE_LESS = 2003;
    public static final int ADJUST_PAGE_MORE = 2004;
    public static final int ADJUST_END_CHANGE = 2005;

    public HAdjustmentEvent(HAdjustmentValue source, int id) {
        super(source, id);
    }
}
