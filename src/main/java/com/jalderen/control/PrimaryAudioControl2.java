package com.jalderen.control;

import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

import javax.media.GainControl;

/**
 * Gain control whose device access goes through the interactive gain calls of
 * BDJMediaControlHelper.
 */
public final class PrimaryAudioControl2 extends GainControlBase implements StreamEventSink,
                                                                           GainControl
{
  private BDJMediaControlHelper  helper       = BDJMediaControlHelper.getInstance();

  /**
   * Constructor
   *
   * @param player  Player
   * @param dispatcher
   */

  public PrimaryAudioControl2( BasePlayer          player,
                               MediaEventDispatcher dispatcher )
  {
    super( player, dispatcher );
    this.debug = DebugConfig.isTraceActive();
  }// public PrimaryAudioControl2( BasePlayer player, MediaEventDispatcher dispatcher )



  /*
   * Get the current gain level
   * @param type
   * @return
   */
  protected final float readLevel( int type )
  {
    float ret = this.helper.getInteractiveGainLevel( type );
    // A result of -1.0 is logged with a stack trace but is still returned to the caller.
    if( -1.0f == ret )
    {
      Logger2.printStackTrace( new Exception().getStackTrace() );
    }
    return ret;
  }// protected final float readLevel( int type )



  /*
   * Set new audio level onto the resource id
   *
   * @param id
   * @param level
   * @return
   */
  protected final float writeLevel( int id, float level )
  {
    // The error is reported, then the level is read back whatever the outcome, so the caller sees
    // the device's actual level.
    int error = this.helper.setInteractiveGainLevel( id, level );
    MediaErrors.reportError( error );
    return this.readLevel( id );
  }// protected final float writeLevel( int id, float level )



  /*
   * Set mute status
   *
   * @param bMute
   */
  protected final void writeMute( boolean bMute )
  {
    // Uses the id stored by acknowledge rather than a parameter.
    int error = this.helper.setMute( 2, this.resourceId, bMute );
    MediaErrors.reportError( error );
  }// protected final void writeMute( boolean bMute )
}// public final class PrimaryAudioControl2 extends GainControlBase implements GainControl
