/*
 * Primary audio stream control that answers the base class's stream queries with helper calls for
 * stream kind 2 and reports each stream selection to listeners. selectStream asks the helper
 * first, then builds a locator for the chosen stream and uses it to post a success or failure
 * event.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public final class PrimaryAudioControl3
  extends StreamControlBase
  implements StreamEventSink, PrimaryAudioControl
{
  private BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();
  private PlayListPlayer playListPlayer = null;
  
  public PrimaryAudioControl3(PlayListPlayer player, MediaEventDispatcher dispatcher)
  {
    super(player, dispatcher);
    playListPlayer = player;
  }
  
  protected final String[] listLanguages(int first, int second)
  {
    return helper.getStreamLanguages(2, first, second);
  }
  
  protected final int countStreams(int first, int second)
  {
    return helper.getNumberOfStreams(2, first, second);
  }
  
  protected final int readCurrentStream()
  {
    int stream = helper.getCurrentStreamNumber(2);
    // A helper result of 1048575 is reported as 255, the same value defaultStream returns.
    if (1048575 == stream) {
      return 255;
    }
    return stream;
  }
  
  protected final int defaultStream()
  {
    return 255;
  }
  
  protected final String getLanguageName(int stream)
  {
    String language = helper.getAudioLanguage(stream);
    if (null == language) {
      // An unknown language becomes an empty string, so callers never see null.
      return "";
    }
    return language;
  }
  
  protected final void selectStream(int stream)
    throws StreamNotAvailableException
  {
    int result = helper.selectStream(2, stream);
    try
    {
      // The current locator text is passed through StringUtil.overwriteDigits with "&A1:" and the
      // stream number.
      BDLocator locator = new BDLocator(StringUtil.overwriteDigits(playListPlayer.getCurrentLocator().toString(), "&A1:", stream));
      if (!MediaErrors.isValidResult(result))
      {
        listenerHub.postMediaSelectFailed(new BDLocator[] { locator });
        throw new StreamNotAvailableException();
      }
      listenerHub.postMediaSelectSucceeded(new BDLocator[] { locator });
    }
    catch (InvalidLocatorException e)
    {
      // If the locator cannot be built, only a stack trace is logged: no event is posted and no
      // exception is thrown, even when the helper failed.
      Logger2.printStackTrace(e.getStackTrace());
    }
  }
}
