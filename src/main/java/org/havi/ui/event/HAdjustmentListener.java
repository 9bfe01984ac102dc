/*
 * Receives every adjustment event, whatever its id, through the single valueChanged callback.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HAdjustmentListener extends EventListener {
    public void valueChanged(HAdjustmentEvent e);
}
