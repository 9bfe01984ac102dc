/*
 * Carries nothing but its source object, which it passes to EventObject.
 */
package org.havi.ui.event;

import java.util.EventObject;

/**
 * Sent by a screen device when its configuration changes.
 */
public class HScreenConfigurationEvent extends EventObject {
    public HScreenConfigurationEvent(Object source) {
        super(source);
    }
}
