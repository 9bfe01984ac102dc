/*
 * Loading outcome event for success; the source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class SuccessEvent extends AsynchronousLoadingEvent {

	public SuccessEvent(DSMCCObject o) {
		super(o);
	}
}
