/*
 * Controls the picture-in-picture stream: which stream number plays, whether it shows, and whether
 * it fills the screen. PiPStatusListener objects hear status changes, and selectStreamNumber
 * throws StreamNotAvailableException for an unusable number.
 */
package org.bluray.media;

import javax.media.Control;

public interface PiPControl extends Control {
    public void addPiPStatusListener(PiPStatusListener listener);

    public void removePiPStatusListener(PiPStatusListener listener);

    public int getCurrentStreamNumber();

    public void selectStreamNumber(int number) throws StreamNotAvailableException;

    public boolean getDisplay();

    public void setDisplay(boolean display);

    public boolean getFullScreen();

    public void setFullScreen(boolean fullScreen);

    public boolean getIsSyncedDuringTrickPlay();
}
