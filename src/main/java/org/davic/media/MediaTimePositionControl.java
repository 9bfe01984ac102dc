/*
 * Media control that moves to and reports a position in media time, using JMF Time values.
 */
package org.davic.media;

import javax.media.Control;
import javax.media.Time;

public interface MediaTimePositionControl extends Control {

	/**
	 * Returns the position reached, which may differ from the one asked for.
	 */
	public Time setMediaTimePosition(Time mediaTime);

	public Time getMediaTimePosition();
}
