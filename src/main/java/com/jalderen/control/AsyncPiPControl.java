package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;

import javax.media.Controller;
import javax.media.Time;

import org.bluray.media.AsynchronousPiPControl;

public final class AsyncPiPControl
  extends PiPControlImpl
  implements AsynchronousPiPControl
{
  public AsyncPiPControl(PlayListPlayer player, MediaEventDispatcher dispatcher)
  {
    super(player, dispatcher);
  }
  
  /**
   * Unless Started the elapsed time is zero. A helper result of -1 is also reported as zero, so
   * callers never get a negative time.
   */
  public final Time getElapsedTime()
  {
    Time elapsed;
    if (Controller.Started != player.getState()) {
      elapsed = new Time(0L);
    } else {
      long current = helper.getPiPCurrentTime();
      if (-1L == current) {
        current = 0L;
      }
      elapsed = new Time(current);
    }
    if (debug) {
      new StringBuffer().append("elapsedTime = ").append(elapsed).toString();
    }
    return elapsed;
  }
  
  public final void pause() {}
  
  public final boolean resume()
  {
    return false;
  }
  
  /**
   * Acts only when Started. In other states the call does nothing, and the helper result is only
   * traced.
   */
  public final void start()
  {
    switch (player.getState())
    {
    case Controller.Started: 
      {
        int result = helper.startAsynchronousPiP();
        if (debug) {
          new StringBuffer().append("result = ").append(result).toString();
        }
        break;
      }
    default: 
      break;
    }
  }
  
  /**
   * Like start, stop only reaches the helper when Started.
   */
  public final void stop()
  {
    switch (player.getState())
    {
    case Controller.Started: 
      {
        int result = helper.stopAsynchronousPiP();
        if (debug) {
          new StringBuffer().append("result = ").append(result).toString();
        }
        break;
      }
    default: 
      break;
    }
  }
}
