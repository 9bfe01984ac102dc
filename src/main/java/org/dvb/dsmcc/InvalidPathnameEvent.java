/*
 * Loading outcome event spelled Pathname, unlike InvalidPathNameException; the source is the
 * DSMCCObject.
 */
package org.dvb.dsmcc;

public class InvalidPathnameEvent extends AsynchronousLoadingEvent {

	public InvalidPathnameEvent(DSMCCObject o) {
		super(o);
	}
}
