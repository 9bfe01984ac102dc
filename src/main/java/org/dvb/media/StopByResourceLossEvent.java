/*
 * Stop event raised when playback stopped for loss of a resource. It carries the affected stream's
 * media locator and passes null as the stop's media time.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

/**
 * 播发资源损失事件 BD-J
 */
public class StopByResourceLossEvent extends StopEvent
{

	public StopByResourceLossEvent(Controller controller, int previousState, int currentState, int targetState, MediaLocator mediaLocator) {
		super(controller, previousState, currentState, targetState, null);
		this.stream = mediaLocator;
	}
	
	public MediaLocator getStream() {
		return stream;
	}


	private MediaLocator stream = null;
}
