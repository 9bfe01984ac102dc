/*
 * Common base of the disc insertion and ejection events given to DiscStatusListener.
 */
package org.bluray.ti;

import java.util.EventObject;

public class DiscStatusEvent extends EventObject {
    public DiscStatusEvent(Object source) {
        super(source);
    }
}
