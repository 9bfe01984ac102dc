/*
 * Loading outcome event; unlike the others, its constructor takes an extra argument that it drops.
 */
package org.dvb.dsmcc;

public class ServiceXFRErrorEvent extends AsynchronousLoadingEvent {

	/**
	 * ref would be the service transfer reference; DSMCCObject has none and passes null, so it is
	 * not kept.
	 */
	public ServiceXFRErrorEvent(DSMCCObject o, Object ref) {
		super(o);
	}
}
