/*
 * Reports the current playlist as a BDLocator and switches to another, by locator or by PlayList.
 * A switch can fail with InvalidPlayListException, a bad locator, or ClockStartedError while the
 * clock runs.
 */
package org.bluray.media;

import javax.media.ClockStartedError;
import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

public interface PlayListChangeControl extends Control {
    public BDLocator getCurrentPlayList();

    public void selectPlayList(BDLocator locator)
            throws InvalidPlayListException, InvalidLocatorException, ClockStartedError;

    public void selectPlayList(PlayList playList) throws InvalidPlayListException, ClockStartedError;
}
