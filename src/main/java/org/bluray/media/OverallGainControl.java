/*
 * Adds no methods; the type alone sets this GainControl apart from others.
 */
package org.bluray.media;

import javax.media.GainControl;

public interface OverallGainControl extends GainControl {
}
