/*
 * Receives an AngleChangeEvent from each AngleControl it is added to.
 */
package org.bluray.media;

import java.util.EventListener;

public interface AngleChangeListener extends EventListener {
    public void angleChange(AngleChangeEvent event);
}
