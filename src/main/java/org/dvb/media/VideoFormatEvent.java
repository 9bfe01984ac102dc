/*
 * An event holding only its source; its type alone tells listeners the video format changed.
 */
package org.dvb.media;

import java.util.EventObject;

public class VideoFormatEvent extends EventObject {

	public VideoFormatEvent(Object source) {
		super(source);
	}
}
