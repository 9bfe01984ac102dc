/*
 * Callback that receives the MediaTimeEvent notifications registered through
 * MediaTimeEventControl.
 */
package org.davic.media;

import java.util.EventListener;

public interface MediaTimeEventListener extends EventListener {

	public void receiveMediaTimeEvent(MediaTimeEvent e);
}
