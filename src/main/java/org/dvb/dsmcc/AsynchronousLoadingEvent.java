/*
 * Each subclass names one outcome, success or a kind of failure, and listeners tell the outcomes
 * apart by type.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * Base of the events that report the end of an asynchronous load. The source is the loaded
 * DSMCCObject.
 */
public class AsynchronousLoadingEvent extends EventObject {

	public AsynchronousLoadingEvent(DSMCCObject o) {
		super(o);
	}
}
