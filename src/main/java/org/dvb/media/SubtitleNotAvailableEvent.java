/*
 * Subtitle status event that marks subtitles as unavailable by its type; it carries only its
 * source.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotAvailableEvent extends EventObject {

	public SubtitleNotAvailableEvent(Object source) {
		super(source);
	}
}
