/*
 * Tells UOMaskTableListener objects that the mask table changed; it carries only the control.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskTableChangedEvent extends EventObject {
    public UOMaskTableChangedEvent(UOMaskTableControl source) {
        super(source);
    }
}
