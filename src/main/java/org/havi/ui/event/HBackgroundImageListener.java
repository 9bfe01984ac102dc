/*
 * Has one callback for a successful image load and a separate one for a failed load.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HBackgroundImageListener extends EventListener {
    public void imageLoaded(HBackgroundImageEvent e);

    public void imageLoadFailed(HBackgroundImageEvent e);
}
