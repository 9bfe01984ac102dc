/*
 * Loading outcome event known by its type; the source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class LoadingAbortedEvent extends AsynchronousLoadingEvent {

	public LoadingAbortedEvent(DSMCCObject o) {
		super(o);
	}
}
