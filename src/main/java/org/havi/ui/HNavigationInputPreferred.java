/*
 * Lists the navigation keys a component takes and receives its focus events.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusEvent;

/**
 * A component that takes focus events.
 */
public interface HNavigationInputPreferred {
    public int[] getNavigationKeys();

    public void processHFocusEvent(HFocusEvent evt);
}
