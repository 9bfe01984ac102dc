/*
 * Plane-backed video transformation control: the constructor's resource id goes to the base class,
 * and get and set pass the inherited resourceId to BDJPlaneControlHelper. getClosestMatch accepts
 * any request as is, and ScaledBackgroundVideoControl overrides it with fixed scales.
 */
package com.jalderen.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import org.dvb.media.VideoTransformation;

public abstract class VideoTransformationBase
  extends PlaneControlBase
{
  /**
   * Trace switch set by subclass constructors.
   */
  protected boolean debug2 = false;
  
  public VideoTransformationBase(int resourceId)
  {
    super(resourceId);
  }
  
  public VideoTransformation getClosestMatch(VideoTransformation transformation)
  {
    if (debug2) {
      new StringBuffer().append("return ").append(transformation).append(" ___").toString();
    }
    return transformation;
  }
  
  public VideoTransformation getVideoTransformation()
  {
    VideoTransformation transformation = BDJPlaneControlHelper.getVideoTransformation(resourceId);
    if (debug2) {
      new StringBuffer().append("return ").append(transformation).append(" ___").toString();
    }
    return transformation;
  }
  
  public boolean setVideoTransformation(VideoTransformation transformation)
  {
    // The boolean comes from the helper, and no checks are made here.
    boolean result = BDJPlaneControlHelper.setVideoTransformation(transformation, resourceId);
    if (debug2) {
      new StringBuffer().append("return ").append(result).append(" ___").toString();
    }
    return result;
  }
}
