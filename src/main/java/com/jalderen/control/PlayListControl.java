/*
 * Switches a play-list player to another play list named by a BDLocator or a PlayList. Both
 * selectPlayList forms resolve a locator and check that its play list exists and is accessible in
 * the current title. The locator is then rebuilt with that title number and installed on the
 * player as a new DataSource. Refusals become InvalidPlayListException or javax.tv
 * InvalidLocatorException, and a Started player gets ClockStartedError.
 */
package com.jalderen.control;

import com.cyvotor.context.AppContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.media.protocol.bd.DataSource;
import com.britetec.PlayListPlayer;
import com.prinerex.Logger2;

import java.awt.Component;
import java.io.IOException;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.IncompatibleSourceException;
import javax.media.MediaLocator;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

public final class PlayListControl
  implements StreamEventSink, PlayListChangeControl
{
  private final boolean debug;
  private PlayListPlayer player = null;
  
  public PlayListControl(PlayListPlayer player)
  {
    // A null player is rejected at once, so later calls can use player without checks.
    if (null == player) {
      throw new NullPointerException();
    }
    this.player = player;
    debug = DebugConfig.isVerbose();
  }
  
  public final void acknowledge(int value) {}
  
  public final Component getControlComponent()
  {
    return null;
  }
  
  public final BDLocator getCurrentPlayList()
  {
    return player.getCurrentLocator();
  }
  
  public final void selectPlayList(BDLocator locator)
    throws InvalidPlayListException, InvalidLocatorException, ClockStartedError
  {
    loadLocator(locator, AppContext.getInstance().getTitleNumber());
  }
  
  public final void selectPlayList(PlayList playList)
    throws InvalidPlayListException, ClockStartedError
  {
    try
    {
      loadLocator(playList, AppContext.getInstance().getTitleNumber());
    }
    catch (InvalidLocatorException e)
    {
      // The PlayList form declares no InvalidLocatorException, so locator errors, including a
      // missing play list id, become InvalidPlayListException here.
      throw new InvalidPlayListException();
    }
  }
  
  /**
   * Each check throws before the player is touched, so a refused request leaves the current source
   * in place.
   */
  private void loadLocator(Object target, int titleNumber)
    throws InvalidPlayListException, InvalidLocatorException
  {
    if (debug) {
      new StringBuffer().append("Title number = ").append(titleNumber).append(", locator = ").append(target).toString();
    }
    BDLocator locator;
    // A PlayList is turned into a BDLocator from its external form, and a failure of that
    // conversion is treated as a play-list error.
    if ((target instanceof PlayList)) {
      try
      {
        locator = new BDLocator(((PlayList)target).getLocator().toExternalForm());
      }
      catch (org.davic.net.InvalidLocatorException e)
      {
        if (debug) {
          Logger2.error(new StringBuffer().append("org.davic.net.InvalidLocatorException for PlayList: ").append(target).toString());
        }
        throw new InvalidPlayListException();
      }
    } else if (!(target instanceof BDLocator))
    {
      if (debug)
      {
        Logger2.error(new StringBuffer().append("Imcompatible locator = ").append(target).toString());
      }
      throw new InvalidPlayListException();
    } else {
      locator = (BDLocator)target;
    }
    // A play list id of -1 is refused, while item and mark ids are copied into the rebuilt locator
    // as read.
    int playListId = locator.getPlayListId();
    int playItemId = locator.getPlayItemId();
    int markId = locator.getMarkId();
    if (-1 == playListId)
    {
      if (debug) {
        Logger2.error(new StringBuffer().append("Locator doesn't contain playlistId, throw javax.tv.locator.InvalidLocatorException for ").append(target).toString());
      }
      throw new InvalidLocatorException(locator, "Locator doesn't contain playlistId");
    }
    int locatorTitleNumber = locator.getTitleNumber();
    // A title number inside the locator is only logged, and the rebuilt locator uses the
    // titleNumber argument instead.
    if ((debug) && (locatorTitleNumber != -1)) {
      Logger2.error(new StringBuffer().append("Should not have BDLocator with title number:").append(target).toString());
    }
    if (!BDJMediaControlHelper.getInstance().isPlayListExist(playListId))
    {
      if (debug) {
        Logger2.error(new StringBuffer().append(target).append(" doesn't exist").toString());
      }
      throw new InvalidPlayListException();
    }
    // Headless mode skips the per-title access check but not the existence check above.
    if ((!DebugConfig.isHeadlessMode()) && (!BDJTitleInfoHelper.isPlayListAccessible(titleNumber, playListId)))
    {
      if (debug) {
        Logger2.error(new StringBuffer().append(target).append(" is not accessible in current title ").append(titleNumber).toString());
      }
      throw new InvalidPlayListException();
    }
    try
    {
      // Example: a locator for play list 5, item 2 in title 3, with the context at title 1,
      // becomes a locator for title 1, play list 5, item 2.
      locator = new BDLocator(null, titleNumber, playListId, playItemId, markId, null);
      DataSource source = new DataSource();
      source.setLocator(new MediaLocator(locator.toExternalForm()));
      // The source is built first, but when Started it is never installed. ClockStartedError is
      // unchecked and reaches the caller as is.
      if (Controller.Started == player.getState()) {
        throw new ClockStartedError();
      }
      player.setSource(source);
    }
    catch (org.davic.net.InvalidLocatorException e)
    {
      if (debug)
      {
        new StringBuffer().append("InvalidPlayListException for ").append(target).toString();
        Logger2.printStackTrace(e.getStackTrace());
      }
      // If the BDLocator constructor itself failed, locator still holds the earlier locator, and
      // that is what the exception reports.
      throw new InvalidLocatorException(locator);
    }
    catch (IncompatibleSourceException e)
    {
      if (debug)
      {
        new StringBuffer().append("IncompatibleSourceException for ").append(target).toString();
        Logger2.printStackTrace(e.getStackTrace());
      }
      throw new InvalidLocatorException(locator);
    }
    catch (IOException e)
    {
      if (debug)
      {
        new StringBuffer().append("IOException for ").append(target).toString();
        Logger2.printStackTrace(e.getStackTrace());
      }
      throw new InvalidLocatorException(locator);
    }
  }
}
