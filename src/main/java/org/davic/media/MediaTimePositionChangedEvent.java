/*
 * A JMF restarting event for a media time jump, passing the states and the new time straight to
 * RestartingEvent.
 */
package org.davic.media;

import javax.media.Controller;
import javax.media.RestartingEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends RestartingEvent {

	public MediaTimePositionChangedEvent(Controller source, int previous, int current, int target, Time mediaTime) {
		super(source, previous, current, target, mediaTime);
	}
}
