/*
 * Reads and sets the panning position on two float axes, one at a time or both at once with
 * setPosition, and notifies PanningChangeListener objects.
 */
package org.bluray.media;

import javax.media.Control;

public interface PanningControl extends Control {
    public void addPanningChangeListener(PanningChangeListener listener);

    public void removePanningChangeListener(PanningChangeListener listener);

    public float getFrontRear();

    public float getLeftRight();

    public void setFrontRear(float frontRear);

    public void setLeftRight(float leftRight);

    public void setPosition(float leftRight, float frontRear);
}
