/*
 * Panning control that reads and writes interactive panning through the media control helper,
 * using the resource id held by the base class. A read result of 2.0 gets a stack trace logged but
 * is still returned, and write results go to MediaErrors.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.prinerex.Logger2;

import org.bluray.media.PanningControl;

public final class PanningControlImpl
  extends PanningControlBase
  implements StreamEventSink, PanningControl
{
  private BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();
  
  public PanningControlImpl(BasePlayer player, MediaEventDispatcher dispatcher)
  {
    super(dispatcher);
    debug = DebugConfig.isTraceActive();
  }
  
  protected final float readLeftRight(int resourceId)
  {
    float value = helper.getInteractivePanningX(resourceId);
    if (2.0F == value) {
      Logger2.printStackTrace(new Exception().getStackTrace());
    }
    return value;
  }
  
  protected final float readFrontRear(int resourceId)
  {
    float value = helper.getInteractivePanningY(resourceId);
    if (2.0F == value) {
      Logger2.printStackTrace(new Exception().getStackTrace());
    }
    return value;
  }
  
  protected final void applyPosition(int resourceId, float x, float y)
  {
    // The helper takes both axes in one call, so the base always supplies a full pair.
    int result = helper.setInteractivePanningControl(resourceId, x, y);
    MediaErrors.reportError(result);
  }
}
