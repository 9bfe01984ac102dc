/*
 * Exposes, as a boolean table, which user operations are masked, and notifies UOMaskTableListener
 * objects.
 */
package org.bluray.media;

import javax.media.Control;

public interface UOMaskTableControl extends Control {
    public void addUOMaskTableEventListener(UOMaskTableListener listener);

    public void removeUOMaskTableEventListener(UOMaskTableListener listener);

    public boolean[] getMaskedUOTable();
}
