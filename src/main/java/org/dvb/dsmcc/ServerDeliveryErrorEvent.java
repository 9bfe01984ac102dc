/*
 * Loading outcome event identified by type; the source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class ServerDeliveryErrorEvent extends AsynchronousLoadingEvent {

	public ServerDeliveryErrorEvent(DSMCCObject o) {
		super(o);
	}
}
