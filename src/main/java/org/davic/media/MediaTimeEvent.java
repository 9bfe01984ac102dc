/*
 * Event carrying an event time and an integer id, the same pair of values that
 * MediaTimeEventControl.notifyWhen takes.
 */
package org.davic.media;

import java.util.EventObject;

public class MediaTimeEvent extends EventObject {

	private long eventTime;
	private int id;

	public MediaTimeEvent(Object source, long eventTime, int id) {
		super(source);
		this.eventTime = eventTime;
		// Both values are fixed at construction and are only read back afterwards.
		this.id = id;
	}

	public long getEventTime() {
		return eventTime;
	}

	public int getEventId() {
		return id;
	}
}
