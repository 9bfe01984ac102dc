package com.jalderen.control;

import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.prinerex.StringUtil;
import com.prinerex.Logger2;

import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Secondary audio stream control. Every stream call on the helper passes 4 as its first argument.
 */
public final class SecondaryAudioControlImpl extends StreamControlBase implements StreamEventSink,
                                                                                  SecondaryAudioControl
{
  private BDJMediaControlHelper  helper       = BDJMediaControlHelper.getInstance();
  private  PlayListPlayer player3 = null;

  public SecondaryAudioControlImpl( PlayListPlayer   player,
                                    MediaEventDispatcher dispatcher )
  {
    super( player, dispatcher );
    this.player3 = player;
  }// public SecondaryAudioControlImpl( PlayListPlayer player, MediaEventDispatcher dispatcher )



  /*
   * List the language codes of the streams.
   */
  protected final String[] listLanguages( int nSubPath, int nPlayItem )
  {
    return this.helper.getStreamLanguages( 4, nSubPath, nPlayItem );
  }// protected final String[] listLanguages( int nSubPath, int nPlayItem )



  /*
   * Count the total number of streams.
   */
  protected final int countStreams( int nSubPath, int nPlayItem )
  {
    return this.helper.getNumberOfStreams( 4, nSubPath, nPlayItem );
  }// protected final int countStreams( int nSubPath, int nPlayItem )



  /*
   * Get current selected stream number.
   */
  protected final int readCurrentStream()
  {
    // 255 is returned when no stream is current, the same value as defaultStream.
    int result = 255;
    int crtStream = this.helper.getCurrentStreamNumber( 4 );
    // 0x000fffff from the helper is treated as meaning no current stream.
    if( 0x000fffff != crtStream )
    {
      result = crtStream;
    }
    return result;
  }// protected final int readCurrentStream()



  /*
   * Get the default stream number.
   */
  protected final int defaultStream()
  {
    return 255;
  }// protected final int defaultStream()



  /*
   * Get the language for the specified stream number
   */
  protected final String getLanguageName( int streamNumber )
  {
    String result = this.helper.getSecondaryAudioLanguage( streamNumber );
    // A null language becomes an empty string, so callers never receive null.
    if( null == result )
    {
      result = "";
    }
    return result;
  }// protected final String getLanguageName( int streamNumber )



  /*
   * Select the stream and notify the event to the listeners.
   * @param streamNumber
   * @throws org.bluray.media.StreamNotAvailableException
   */
  protected final void selectStream( int streamNumber ) throws StreamNotAvailableException
  {
    // The selection is issued before the locator is built. Its status is only examined afterwards.
    int    status   = this.helper.selectStream( 4, streamNumber );
    BDLocator locator = null;
    try
    {
      // Built from the current locator, with the stream number written in after "&A2:".
      String id    = StringUtil.overwriteDigits( this.player3.getCurrentLocator().toString(), "&A2:", streamNumber );
      locator = new BDLocator( id );
      // Both the failure event and the success event carry the same locator.
      if( !MediaErrors.isValidResult( status ) )
      {
        this.listenerHub.postMediaSelectFailed( new BDLocator[] { locator } );
        throw new StreamNotAvailableException();
      }
      this.listenerHub.postMediaSelectSucceeded( new BDLocator[] { locator } );
    }
    catch( InvalidLocatorException e )
    {
      // If the locator cannot be built, the error is only logged. No event is posted and no
      // StreamNotAvailableException is thrown, even when the status shows a failure.
      Logger2.printStackTrace( e.getStackTrace() );
    }
  }// protected final void selectStream( int streamNumber )
}// public final class SecondaryAudioControlImpl extends StreamControlBase implements SecondaryAudioControl
