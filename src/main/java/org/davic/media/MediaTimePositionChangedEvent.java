package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends ControllerEvent {

	/**
	 * No caller reads the states or the media time back, so they are not kept.
	 */
	public MediaTimePositionChangedEvent(Controller source, int previous, int current, int target, Time mediaTime) {
		super(source);
	}
}
