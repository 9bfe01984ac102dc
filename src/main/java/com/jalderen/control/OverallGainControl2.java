/*
 * Overall gain control that reads the level from helper channel 0 and writes level and mute to
 * channels 0 and 1 together, reporting each helper result through MediaErrors. Muting also reaches
 * every audio clip player the PlayerManager returns.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.britetec.AudioClipPlayer;
import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayerManager;
import com.prinerex.Logger2;

import javax.media.Player;

import org.bluray.media.OverallGainControl;

public final class OverallGainControl2
  extends GainControlBase
  implements StreamEventSink, OverallGainControl
{
  private BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();
  
  public OverallGainControl2(BasePlayer player, MediaEventDispatcher dispatcher)
  {
    super(player, dispatcher);
    this.debug = DebugConfig.isVerbose();
  }
  
  protected final float readLevel(int id)
  {
    // The id argument is ignored, and a -1.0 result gets a stack trace logged but is still
    // returned.
    float level = helper.getPSAudioGain(0);
    if (-1.0F == level) {
      Logger2.printStackTrace(new Exception().getStackTrace());
    }
    return level;
  }
  
  protected final float writeLevel(int id, float level)
  {
    int result = helper.setPSAudioGain(0, level);
    MediaErrors.reportError(result);
    result = helper.setPSAudioGain(1, level);
    MediaErrors.reportError(result);
    // Returns the value read back from channel 0, not the requested level.
    return readLevel(id);
  }
  
  protected final void writeMute(boolean mute)
  {
    int result = helper.setMute(0, 0, mute);
    MediaErrors.reportError(result);
    result = helper.setMute(1, 0, mute);
    MediaErrors.reportError(result);
    // Entries are cast to AudioClipPlayer, and a null array ends the call after the two channel
    // mutes.
    Player[] players = (Player[])PlayerManager.getInstance().getPlayers(2);
    if (null == players) {
      return;
    }
    for (int i = 0; i < players.length; i++) {
      ((AudioClipPlayer)players[i]).setMute(mute);
    }
  }
}
