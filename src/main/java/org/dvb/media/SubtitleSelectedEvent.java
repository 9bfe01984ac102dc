/*
 * An event with no data beyond its source; receiving it is the signal.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent extends EventObject {

	public SubtitleSelectedEvent(Object source) {
		super(source);
	}
}
