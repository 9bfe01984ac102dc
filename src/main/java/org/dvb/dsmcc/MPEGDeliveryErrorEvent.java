/*
 * Loading outcome event known by its class; the source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class MPEGDeliveryErrorEvent extends AsynchronousLoadingEvent {

	public MPEGDeliveryErrorEvent(DSMCCObject o) {
		super(o);
	}
}
