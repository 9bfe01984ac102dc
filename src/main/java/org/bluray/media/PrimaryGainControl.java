/*
 * Adds no methods; only its type tells this GainControl apart from the others.
 */
package org.bluray.media;

import javax.media.GainControl;

public interface PrimaryGainControl extends GainControl {
}
