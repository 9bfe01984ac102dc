/*
 * Secondary gain control that reads and writes gain and mute on helper channel 1 only, reporting
 * each write result through MediaErrors. Unlike the overall control, it leaves channel 0 and audio
 * clip players alone.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.prinerex.Logger2;

import org.bluray.media.SecondaryGainControl;

public final class SecondaryGainControl2
  extends GainControlBase
  implements StreamEventSink, SecondaryGainControl
{
  private BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();
  
  public SecondaryGainControl2(BasePlayer player, MediaEventDispatcher dispatcher)
  {
    super(player, dispatcher);
    this.debug = DebugConfig.isVerbose();
  }
  
  public final boolean getMute()
  {
    // The mute state is read from the helper on each call, and resourceId appears only in the
    // trace.
    boolean mute = BDJMediaControlHelper.getInstance().getMute(1, 0);
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", mute = ").append(mute).toString();
    }
    return mute;
  }
  
  protected final float readLevel(int id)
  {
    float level = helper.getPSAudioGain(1);
    if (-1.0F == level) {
      Logger2.printStackTrace(new Exception().getStackTrace());
    }
    return level;
  }
  
  protected final float writeLevel(int id, float level)
  {
    int result = helper.setPSAudioGain(1, level);
    MediaErrors.reportError(result);
    // Returns the level read back after the write, with a stack trace logged when that read gives
    // -1.0.
    return readLevel(id);
  }
  
  protected final void writeMute(boolean mute)
  {
    int result = helper.setMute(1, 0, mute);
    MediaErrors.reportError(result);
  }
}
