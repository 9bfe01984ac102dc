/*
 * Background video presentation control for a play-list player that limits scaling to a few fixed
 * factors and keeps the video inside the screen. getClosestMatch snaps a request to the nearest
 * allowed scale and clamps its position. setVideoTransformation accepts only requests that already
 * meet those rules, and getVideoTransformation answers according to the player's state. Writes
 * reach the plane through the base class, directly when Started or through
 * applyPendingTransformation when set while Prefetched. The synchronized methods share
 * pendingTransformation under the object's lock.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.britetec.PlayListPlayer;

import java.awt.Dimension;

import javax.media.Controller;
import javax.tv.media.AWTVideoSizeControl;

import org.dvb.media.BackgroundVideoPresentationControl;
import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenPoint;

/**
 * Background video on plane 2 that accepts only fixed scale factors. A transformation set while
 * Prefetched is held until applyPendingTransformation.
 */
public final class ScaledBackgroundVideoControl
  extends VideoTransformationBase
  implements BackgroundVideoPresentationControl
{
  private PlayListPlayer player = null;
  /**
   * Set only by setVideoTransformation in the Prefetched state, read by getVideoTransformation and
   * cleared once applied.
   */
  private VideoTransformation pendingTransformation = null;
  
  public ScaledBackgroundVideoControl(PlayListPlayer player)
  {
    super(2);
    this.player = player;
    this.debug2 = DebugConfig.isVerbose();
  }
  
  public final synchronized void applyPendingTransformation()
  {
    if (null != pendingTransformation)
    {
      // Goes to the base class directly, so the scale and position checks are not repeated, and
      // clearing afterwards makes a second call do nothing.
      super.setVideoTransformation(pendingTransformation);
      pendingTransformation = null;
    }
  }
  
  public final VideoTransformation getClosestMatch(VideoTransformation transformation)
  {
    AWTVideoSizeControl sizeControl = (AWTVideoSizeControl)player.getControl("javax.tv.media.AWTVideoSizeControl");
    float[] scales;
    // When the system property bluray.video.fullscreenSD equals YES, scales 1.875 and 2.25 are
    // also offered.
    if ("YES".equals(System.getProperty("bluray.video.fullscreenSD"))) {
      scales = new float[] { 1.0F, 0.5F, 0.25F, 1.875F, 2.25F };
    } else {
      scales = new float[] { 1.0F, 0.5F, 0.25F };
    }
    float screenWidth;
    float screenHeight;
    if (BDJPlaneControlHelper.isScreenKeepResolution())
    {
      // The plane size is used only when the helper returns four values with width in 1 to 1920
      // and height in 1 to 1080; otherwise 1920 by 1080 is assumed.
      int[] screenSize = BDJPlaneControlHelper.getScreenSize();
      if ((null != screenSize) && (screenSize.length == 4) && (screenSize[0] > 0) && (screenSize[0] <= 1920) && (screenSize[1] > 0) && (screenSize[1] <= 1080))
      {
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
      }
      else
      {
        screenWidth = 1920.0F;
        screenHeight = 1080.0F;
      }
    }
    else
    {
      screenWidth = 1920.0F;
      screenHeight = 1080.0F;
    }
    Dimension sourceSize;
    if (null != sizeControl) {
      sourceSize = sizeControl.getSourceVideoSize();
    } else {
      // Without a size control the source is taken as 1920 by 1080.
      sourceSize = new Dimension(1920, 1080);
    }
    // pick the supported scale nearest to the requested one that still fits on the screen
    float bestScale = 0.25F;
    // Only the horizontal factor is compared, and 0.25 stays if no scale fits. Example: a 720 by
    // 480 source on a 1920 by 1080 screen with fullscreenSD, requested 2.0, gives distances 1.0,
    // 1.5, 1.75, 0.125 and 0.25, all fitting, so 1.875 wins.
    float bestDistance = Float.MAX_VALUE;
    for (int i = 0; i < scales.length; i++)
    {
      float[] scalingFactors = transformation.getScalingFactors();
      if ((bestDistance > Math.abs(scales[i] - scalingFactors[0])) && (screenWidth >= sourceSize.width * scales[i]) && (screenHeight >= sourceSize.height * scales[i]))
      {
        bestDistance = Math.abs(scales[i] - scalingFactors[0]);
        bestScale = scales[i];
      }
    }
    // The position is clamped to the fraction of the screen left over. Example: a 1920 by 1080
    // source at scale 0.5 allows at most (1920 - 960) / 1920 = 0.5, so x 0.7 becomes 0.5, and a
    // negative x becomes 0.
    float x = Math.max(0.0F, Math.min(transformation.getVideoPosition().x, (screenWidth - sourceSize.width * bestScale) / screenWidth));
    float y = Math.max(0.0F, Math.min(transformation.getVideoPosition().y, (screenHeight - sourceSize.height * bestScale) / screenHeight));
    HScreenPoint position = new HScreenPoint(x, y);
    // The chosen scale is used for both axes, and the clip region is passed through.
    VideoTransformation closest = new VideoTransformation(transformation.getClipRegion(), bestScale, bestScale, position);
    if (debug2) {
      new StringBuffer().append("closest transformation = ").append(closest).toString();
    }
    return closest;
  }
  
  public final synchronized VideoTransformation getVideoTransformation()
  {
    VideoTransformation transformation;
    // States Unrealized to Prefetching report identity scaling at 0,0. Prefetched reports the held
    // transformation if there is one. Other states read the plane.
    switch (player.getState())
    {
    case Controller.Unrealized: 
    case Controller.Realizing: 
    case Controller.Realized: 
    case Controller.Prefetching: 
      transformation = new VideoTransformation(null, 1.0F, 1.0F, new HScreenPoint(0.0F, 0.0F));
      break;
    case Controller.Prefetched: 
      if (null != pendingTransformation) {
        transformation = pendingTransformation;
      } else {
        transformation = new VideoTransformation(null, 1.0F, 1.0F, new HScreenPoint(0.0F, 0.0F));
      }
      break;
    default: 
      transformation = super.getVideoTransformation();
    }
    if (debug2) {
      new StringBuffer().append("Current transformation = ").append(transformation).toString();
    }
    return transformation;
  }
  
  public final synchronized boolean setVideoTransformation(VideoTransformation transformation)
  {
    if (debug2) {
      new StringBuffer().append("setVideoTransformation = ").append(transformation).toString();
    }
    AWTVideoSizeControl sizeControl = (AWTVideoSizeControl)player.getControl("javax.tv.media.AWTVideoSizeControl");
    boolean supported;
    if (null == sizeControl)
    {
      supported = false;
    }
    else
    {
      Dimension sourceSize = sizeControl.getSourceVideoSize();
      float[] scalingFactors = transformation.getScalingFactors();
      if ((null != scalingFactors) && (2 == scalingFactors.length)) {
        // At this test, either factor matching one of the five scales is enough.
        if ((scalingFactors[0] == 1.0F) || (scalingFactors[1] == 1.0F) || (scalingFactors[0] == 0.5F) || (scalingFactors[1] == 0.5F) || (scalingFactors[0] == 0.25F) || (scalingFactors[1] == 0.25F) || (scalingFactors[0] == 1.875F) || (scalingFactors[1] == 1.875F) || (scalingFactors[0] == 2.25F) || (scalingFactors[1] == 2.25F)) {
          // Equal pairs of 1.875 or of 2.25 are accepted only when the fullscreenSD property is
          // YES.
          if (((scalingFactors[0] != 1.875F) || (scalingFactors[1] != 1.875F)) && ((scalingFactors[0] != 2.25F) || (scalingFactors[1] != 2.25F)) || ("YES".equals(System.getProperty("bluray.video.fullscreenSD")))) {
            float[] screenSize;
            if (BDJPlaneControlHelper.isScreenKeepResolution())
            {
              int[] planeSize = BDJPlaneControlHelper.getScreenSize();
              if ((null != planeSize) && (planeSize.length == 4) && (planeSize[0] > 0) && (planeSize[0] <= 1920) && (planeSize[1] > 0) && (planeSize[1] <= 1080)) {
                screenSize = new float[] { planeSize[0], planeSize[1] };
              } else {
                screenSize = new float[] { 1920.0F, 1080.0F };
              }
            }
            else
            {
              screenSize = new float[] { 1920.0F, 1080.0F };
            }
            HScreenPoint position = transformation.getVideoPosition();
            // The position must be non-negative and leave the scaled video on the screen, using
            // the same limit as getClosestMatch but with each axis's own factor; a position above
            // the limit is refused, not clamped.
            if ((position.x < 0.0F) || (position.y < 0.0F)) {
              supported = false;
            } else if ((position.x > (screenSize[0] - sourceSize.width * scalingFactors[0]) / screenSize[0]) || (position.y > (screenSize[1] - sourceSize.height * scalingFactors[1]) / screenSize[1])) {
              supported = false;
            } else {
              supported = true;
            }
          } else {
            supported = false;
          }
        } else {
          supported = false;
        }
      } else {
        supported = false;
      }
    }
    boolean result;
    if (supported == false)
    {
      if (debug2) {
        new StringBuffer().append(transformation).append(" is not supported!").toString();
      }
      // A refused request returns before the state is read, so any held transformation stays as it
      // was.
      return false;
    }
    // When Prefetched the transformation is only held. When Started it is applied at once if PiP
    // scaling is valid. Both states first reserve the video device if the player is not its
    // client. Every other state rejects the request.
    switch (player.getState())
    {
    case Controller.Prefetched: 
      if (HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient() != player) {
        player.reserveHVideoDevice();
      }
      // Nothing is written to the plane here; that waits for applyPendingTransformation.
      pendingTransformation = transformation;
      result = true;
      break;
    case Controller.Started: 
      if (HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient() != player) {
        player.reserveHVideoDevice();
      }
      // With invalid PiP scaling the call returns false, after the video device may already have
      // been reserved.
      if (!player.isPiPScalingValid())
      {
        if (debug2) {
          new StringBuffer().append("InvalidPiPConfiguration, setVideoTransformation(").append(transformation).append(") = false").toString();
        }
        return false;
      }
      result = super.setVideoTransformation(transformation);
      break;
    default: 
      result = false;
      break;
    }
    if (debug2) {
      new StringBuffer().append("setVideoTransformation(").append(transformation).append(") = ").append(result).toString();
    }
    return result;
  }
}
