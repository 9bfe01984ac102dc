package com.jalderen.control;

import com.britetec.BasePlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.AudioMetadataControl;

/**
 * Switches metadata processing through the helper. Both calls act only while the player is
 * Started.
 */
public final class AudioMetadataControlImpl implements AudioMetadataControl, StreamEventSink
{
  private final boolean          debug;
  private BDJMediaControlHelper  helper  = BDJMediaControlHelper.getInstance();
  private BasePlayer                player  = null;

  public AudioMetadataControlImpl( BasePlayer player )
  {
    this.player = player;
    this.debug = DebugConfig.isVerbose();
  }// public AudioMetadataControlImpl( BasePlayer player )



  /*
   * (non-Javadoc)
   *
   * @see com.jalderen.control.StreamEventSink#acknowledge(int)
   */
  public final void acknowledge( int arg0 )
  {}// public final void acknowledge( int arg0 )



  /*
   * (non-Javadoc)
   *
   * @see org.bluray.media.AudioMetadataControl#getControlComponent()
   */
  public final Component getControlComponent()
  {
    return null;
  }// public final Component getControlComponent()



  /*
   * (non-Javadoc)
   *
   * @see org.bluray.media.AudioMetadataControl#isMetaDataProcessingOn()
   */
  public final boolean isMetaDataProcessingOn()
  {
    boolean result = false;
    // Unless Started this reports off without querying the helper.
    if( this.player.getState() != Controller.Started )
    {
    return false;
    }
    result = this.helper.getBDJMetadataOn();
    if( this.debug )
    {
      new StringBuffer().append("return ").append(result).append(" ___").toString();
    }
    return result;
  }// public final boolean isMetaDataProcessingOn()



  /*
   * (non-Javadoc)
   *
   * @see org.bluray.media.AudioMetadataControl#setMetaDataProcessingOn(boolean)
   */
  public final void setMetaDataProcessingOn( boolean bOn )
  {
    // Unless Started the request is dropped without notice.
    if( this.player.getState() != Controller.Started )
    {
    return ;
    }
    this.helper.setBDJMetadataOn( bOn );
  }// public final void setMetaDataProcessingOn( boolean  bOn)
}// public final class AudioMetadataControlImpl implements AudioMetadataControl
