/*
 * Package-private record with mutable fields, so other dsmcc classes read and change them
 * directly.
 */
package org.dvb.dsmcc;

/**
 * One subscription of a DSMCCStreamEvent: an event id and the listener to call for it.
 */
class StreamEventMapping {
	int nEventID;
	StreamEventListener listener;

	StreamEventMapping(int nEventID, StreamEventListener listener) {
		this.nEventID = nEventID;
		this.listener = listener;
	}
}
