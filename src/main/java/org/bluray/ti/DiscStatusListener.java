/*
 * Callback for disc status changes; it receives the base type, so handlers check the subclass.
 */
package org.bluray.ti;

import java.util.EventListener;

public interface DiscStatusListener extends EventListener {
    public void receiveDiscStatusEvent(DiscStatusEvent event);
}
