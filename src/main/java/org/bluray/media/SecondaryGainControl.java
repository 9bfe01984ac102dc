/*
 * Adds no methods; its type alone distinguishes this GainControl from the other gain controls.
 */
package org.bluray.media;

import javax.media.GainControl;

public interface SecondaryGainControl extends GainControl {
}
