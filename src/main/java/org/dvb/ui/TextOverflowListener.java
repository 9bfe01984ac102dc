/*
 * Called with the marked-up text, the HVisible showing it, and one flag for each direction in
 * which the text overflowed.
 */
package org.dvb.ui;

import java.util.EventListener;

import org.havi.ui.HVisible;

public interface TextOverflowListener extends EventListener {

	public void notifyTextOverflow(String markedUpString, HVisible v, boolean overflowedHorizontally,
			boolean overflowedVertically);
}
