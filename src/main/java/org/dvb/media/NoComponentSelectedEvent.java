package org.dvb.media;

import javax.media.Controller;
import javax.media.MediaLocator;
import javax.media.StopEvent;

/**
 * 没有被选中的组件事件 BD-J
 */
public class NoComponentSelectedEvent extends StopEvent {

	/**
	 * 返回触发NoComponentSelectedEvent对象所播放的 Media Locator.
	 */
	public MediaLocator getStream() {
		return stream;
	}

	/**
	 * Construct a NoComponentSelectedEvent object.
	 * @param source the Controller that is the source of the event
	 * @param previousState The previous state from which the Controller is
	 *        transitioning.
	 * @param currentState the current state of the Controller
	 * @param targetState The target state that the Controller is trying to reach.
	 * @param stream The media locator of the stream
	 */
	public NoComponentSelectedEvent(
			Controller source,
			int previousState,
			int currentState,
			int targetState,
			MediaLocator stream) {
		// The message is always null here. The locator is kept separately so getStream can return
		// it, and it may be null.
		super(source, previousState, currentState, targetState, null);
		this.stream = stream;
	}

	private MediaLocator stream = null;
}
