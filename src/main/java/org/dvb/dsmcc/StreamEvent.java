/*
 * Carrier of one stream event occurrence, whose source is always a DSMCCStreamEvent. All values
 * are set once in the constructor and only read back afterwards.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * One occurrence of a stream event, sent to the StreamEventListeners of a DSMCCStreamEvent.
 */
public class StreamEvent extends EventObject {
	/**
	 * The NPT is kept as given; the class applies no unit conversion.
	 */
	private long eventNPT;
	private String eventName;
	private int eventId;
	/**
	 * The array passed in is stored without a copy and handed out as is by getEventData, so a
	 * change made through either side shows through the other.
	 */
	private byte[] eventData;

	public StreamEvent(DSMCCStreamEvent source, long npt, String name, int eventId, byte[] eventData) {
		super(source);
		this.eventNPT = npt;
		this.eventName = name;
		this.eventId = eventId;
		this.eventData = eventData;
	}

	public long getEventNPT() {
		return eventNPT;
	}

	public String getEventName() {
		return eventName;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * The payload of the play list mark that fired the event, as given to the constructor.
	 */
	public byte[] getEventData() {
		return eventData;
	}
}
