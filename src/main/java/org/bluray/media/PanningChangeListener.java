/*
 * Receives each PanningChangeEvent from the PanningControl it is added to.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PanningChangeListener extends EventListener {
    public void panningChange(PanningChangeEvent event);
}
