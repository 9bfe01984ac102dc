/*
 * Gets each configuration change event through the single report callback.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HScreenConfigurationListener extends EventListener {
    public void report(HScreenConfigurationEvent e);
}
