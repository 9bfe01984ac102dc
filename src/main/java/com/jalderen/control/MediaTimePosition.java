/*
 * Reads and sets a player's media time and, on a change, posts a position-changed event through
 * the dispatcher. setMediaTimePosition writes the time, decides from the player's state and type
 * whether to post, then reads the time back, so callers receive the position the player holds
 * rather than the requested value.
 */
package com.jalderen.control;

import com.cl.bdj.helper.DebugConfig;
import com.britetec.BasePlayer;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;

import java.awt.Component;

import javax.media.Controller;
import javax.media.Time;

import org.davic.media.MediaTimePositionControl;

public final class MediaTimePosition
  implements MediaTimePositionControl
{
  private final boolean debug;
  private MediaEventDispatcher dispatcher = null;
  private BasePlayer player = null;
  
  public MediaTimePosition(BasePlayer player, MediaEventDispatcher dispatcher)
  {
    this.player = player;
    this.dispatcher = dispatcher;
    // Play-list players trace at the verbose setting, other players when tracing is active.
    if ((player instanceof PlayListPlayer)) {
      this.debug = DebugConfig.isVerbose();
    } else {
      this.debug = DebugConfig.isTraceActive();
    }
  }
  
  public final Component getControlComponent()
  {
    return null;
  }
  
  public final Time getMediaTimePosition()
  {
    Time time = player.getMediaTime();
    if (debug) {
      new StringBuffer().append("Time = ").append(time).toString();
    }
    return time;
  }
  
  public final Time setMediaTimePosition(Time time)
  {
    int changed = 0;
    // The check compares references and is taken before the set, so an equal but distinct Time
    // object still counts as a change.
    if (time != player.getMediaTime()) {
      changed = 1;
    }
    player.setMediaTime(time);
    // An event is posted only when the time differed and one of these holds: the player is not
    // Started, it is not a PlayListPlayer, or the prefetched-loading flag is set.
    if ((changed != 0) && ((Controller.Started != player.getState()) || (!(player instanceof PlayListPlayer)) || (PlayListPlayer.PrefetchedPlaylistLoading))) {
      dispatcher.postMediaTimePositionChanged(player.getPreviousState(), player.getState(), player.getTargetState(), player.getMediaTime());
    }
    Time position = getMediaTimePosition();
    if (debug) {
      new StringBuffer().append("Wanted Time = ").append(time).append(", result = ").append(position).toString();
    }
    return position;
  }
}
