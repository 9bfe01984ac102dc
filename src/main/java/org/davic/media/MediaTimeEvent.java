package org.davic.media;

import java.util.EventObject;

public class MediaTimeEvent extends EventObject {

	/**
	 * No caller reads the time or the id back, so they are not kept.
	 */
	public MediaTimeEvent(Object source, long eventTime, int id) {
		super(source);
	}
}
