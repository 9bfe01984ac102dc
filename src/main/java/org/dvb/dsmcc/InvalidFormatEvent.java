/*
 * Loading outcome event whose class alone tells the result; its source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class InvalidFormatEvent extends AsynchronousLoadingEvent {

	public InvalidFormatEvent(DSMCCObject o) {
		super(o);
	}
}
