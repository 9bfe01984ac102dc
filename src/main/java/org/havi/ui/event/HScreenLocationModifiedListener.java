package org.havi.ui.event;

import java.util.EventListener;

/**
 * Listens for moves of an HVideoComponent on the screen.
 */
public interface HScreenLocationModifiedListener extends EventListener {
}
