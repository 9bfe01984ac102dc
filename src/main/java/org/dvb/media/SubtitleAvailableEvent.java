/*
 * Subtitle status event that signals availability by its type and carries only its source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleAvailableEvent extends EventObject {

	public SubtitleAvailableEvent(Object source) {
		super(source);
	}
}
