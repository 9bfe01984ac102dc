/*
 * Carries only its source, passed to ResourceStatusEvent; a listener tells a reservation from a
 * release by the event's class.
 */
package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Sent when a screen device is reserved; the source is the new resource client.
 */
public class HScreenDeviceReservedEvent extends ResourceStatusEvent {
    public HScreenDeviceReservedEvent(Object source) {
        super(source);
    }
}
