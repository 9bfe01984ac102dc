/*
 * Takes a plain EventObject, so listeners must test whether they got the available or the
 * not-available event.
 */
package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {

	public void subtitleStatusChanged(EventObject event);
}
