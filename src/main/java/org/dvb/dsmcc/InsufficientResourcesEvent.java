/*
 * Loading outcome told apart by type only; its source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class InsufficientResourcesEvent extends AsynchronousLoadingEvent {

	public InsufficientResourcesEvent(DSMCCObject o) {
		super(o);
	}
}
