/*
 * Loading outcome event identified only by type; the source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class NotEntitledEvent extends AsynchronousLoadingEvent {

	public NotEntitledEvent(DSMCCObject o) {
		super(o);
	}
}
