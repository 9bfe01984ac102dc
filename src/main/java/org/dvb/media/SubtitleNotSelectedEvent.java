/*
 * Carries only its source object, so the event type itself is the whole message.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent extends EventObject {

	public SubtitleNotSelectedEvent(Object source) {
		super(source);
	}
}
