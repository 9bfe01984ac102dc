/*
 * Lists and selects the angles of the playing content and notifies AngleChangeListener objects;
 * selectAngle throws InvalidAngleException for an angle it can't use.
 */
package org.bluray.media;

import javax.media.Control;

public interface AngleControl extends Control {
    public void addAngleChangeListener(AngleChangeListener listener);

    public void removeAngleChangeListener(AngleChangeListener listener);

    public int getAvailableAngles();

    public int getCurrentAngle();

    public void selectAngle(int angle) throws InvalidAngleException;

    public void selectDefaultAngle();
}
