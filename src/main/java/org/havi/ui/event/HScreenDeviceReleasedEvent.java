/*
 * Carries only its source, passed to ResourceStatusEvent; a listener tells a release from a
 * reservation by the event's class.
 */
package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Sent when a screen device is released; the source is the outgoing resource client.
 */
public class HScreenDeviceReleasedEvent extends ResourceStatusEvent {
    public HScreenDeviceReleasedEvent(Object source) {
        super(source);
    }
}
