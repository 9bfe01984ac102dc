package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;

import org.bluray.media.PiPControl;

/**
 * Adds nothing beyond passing the player and dispatcher on to PiPControlImpl.
 */
public final class PipControl extends PiPControlImpl implements PiPControl
{
  public PipControl( PlayListPlayer   player,
                     MediaEventDispatcher dispatcher )
  {
    super( player, dispatcher );
  }// public PipControl( PlayListPlayer player )
}// public final class PipControl extends PiPControlImpl implements PiPControl
