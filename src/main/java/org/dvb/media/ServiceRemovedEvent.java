/*
 * Stop event reporting that a service was removed, carrying the stream's media locator. The
 * one-argument constructor uses 0 for all three states and leaves the locator null.
 */
package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

/**
 * 媒体服务被移除 BD-J
 */
public class ServiceRemovedEvent extends StopEvent
{

	public ServiceRemovedEvent(Controller controller, int previousState, int currentState, int targetState, MediaLocator mediaLocator) {
		super(controller, previousState, currentState, targetState, null);
		this.stream = mediaLocator;
	}
	
	public ServiceRemovedEvent(Controller controller) {
		super(controller, 0, 0, 0, null);
	}

	public MediaLocator getStream() {
		return stream;
	}

	private MediaLocator stream = null;
}
