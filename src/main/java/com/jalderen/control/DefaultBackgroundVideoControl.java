/*
 * Background video control that passes resource id 4 to the base plane behaviour and traces only
 * when the tracing level is set.
 */
package com.jalderen.control;

import com.cl.bdj.helper.DebugConfig;

import org.dvb.media.BackgroundVideoPresentationControl;

public final class DefaultBackgroundVideoControl
  extends VideoTransformationBase
  implements BackgroundVideoPresentationControl
{
  public DefaultBackgroundVideoControl()
  {
    super(4);
    this.debug2 = DebugConfig.isTracingLevelSet();
  }
}
