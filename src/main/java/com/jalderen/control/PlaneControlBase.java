package com.jalderen.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.DebugConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HScreenRectangle;

/**
 * Video plane queries and clipping for one resource, all done through BDJPlaneControlHelper.
 */
public abstract class PlaneControlBase
{
  protected final boolean       debug;
  /**
   * Always replaced by the constructor argument.
   */
  protected int                 resourceId = 2;



  public PlaneControlBase( int resourceId )
  {
    this.resourceId = resourceId;
    this.debug = DebugConfig.isVerbose();
  }// public PlaneControlBase( int resourceId )



  /**
   * Return the active area that has been specified for the video device
   * for this player, as the display position relative to the screen size.
   * @return         the active area for the video device.
   */
  public HScreenRectangle getActiveVideoArea()
  {
    // Index 0 is the width and index 1 is the height.
    int[] screenSize = BDJPlaneControlHelper.getScreenSize();
    Dimension screen = new Dimension( screenSize[0], screenSize[1] );
    Rectangle displayPosition = BDJPlaneControlHelper.getDisplayPosition( resourceId );
    // Display position as fractions of the screen. For example, x=480 and width=960 on a 1920-wide
    // screen give 0.25 and 0.5. This is float division, so a zero screen dimension yields Infinity
    // or NaN rather than an exception.
    HScreenRectangle region = new HScreenRectangle( (float)displayPosition.x / screen.width,
                                                    (float)displayPosition.y / screen.height,
                                                    (float)displayPosition.width / screen.width,
                                                    (float)displayPosition.height  / screen.height );
    if( debug )
    {
        new StringBuffer().append("Region = ").append( region ).toString();
    }
    HScreenRectangle area;
    area = region;
    if( debug )
    {
        new StringBuffer().append("Area = ").append( area ).toString();
    }
    return area;
  }// public HScreenRectangle getActiveVideoArea()



  /**
   * The active area in screen coordinates; the same as
   * {@link #getActiveVideoArea()}.
   * @return         the active area.
   */
  public HScreenRectangle getActiveVideoAreaOnScreen()
  {
    HScreenRectangle area = getActiveVideoArea();
    if( debug ){
        new StringBuffer().append("Area = ").append( area ).toString();
    }
    return area;
  }

  /**
   * Provide the clip region of the video transformation currently set
   * for this resource.
   * @return         AWT clipping region
   */
  public Rectangle getClipRegion()
  {
    VideoTransformation transformation = BDJPlaneControlHelper.getVideoTransformation( resourceId );
    Rectangle clipRegion = transformation.getClipRegion();
    if( debug ){
        new StringBuffer().append("Clip = ").append( clipRegion ).toString();
    }
    return clipRegion;
  }// public Rectangle getClipRegion()



  /**
   * No control component is provided.
   *
   * @return null
   */
  public Component getControlComponent()
  {
    return null;
  }// public Component getControlComponent()



  /**
   * Horizontal scaling factors are not reported.
   * @return         null
   */
  public float[] getHorizontalScalingFactors()
  {
    return null;
  }// public float[] getHorizontalScalingFactors()



  /**
   * This method returns a {@link Dimension} object representing the
   * size of the native, unscaled audiovisual content.
   * @return         Dimension object representing the size of the
   *                 native, unscaled audio visual content.
   */
  public Dimension getInputVideoSize()
  {
    // Index 0 is the width and index 1 is the height.
    int[] iSize = BDJPlaneControlHelper.getOriginalPlaneSize(resourceId);
    Dimension dimension = new Dimension();
    dimension.width  = iSize[0];
    dimension.height = iSize[1];
    if( debug ){
        new StringBuffer().append("Dimesion = ").append( dimension ).toString();
    }
    return dimension;
  }// public Dimension getInputVideoSize()



  /**
   * No positioning capability is reported.
   * @return 0
   */
  public byte getPositioningCapability()
  {
    return 0;
  }// public byte getPositioningCapability()


  /**
   * The total video area; the same as {@link #getActiveVideoArea()}.
   * @return The total video rectangle associated with this
   *  HAVi resource.
   */
  public HScreenRectangle getTotalVideoArea()
  {
    return getActiveVideoArea();
  }// public HScreenRectangle getTotalVideoArea()



  /**
   * The total video area in screen coordinates; the same as
   * {@link #getActiveVideoArea()}.
   * @return The total video rectangle associated with this
   *  HAVi resource in screen coordinates.
   */
  public HScreenRectangle getTotalVideoAreaOnScreen()
  {
    return getActiveVideoArea();
  }// public HScreenRectangle getTotalVideoAreaOnScreen()



  /**
   * Vertical scaling factors are not reported.
   * @return         null
   */
  public float[] getVerticalScalingFactors()
  {
    return null;
  }// public float[] getVerticalScalingFactors()



  /**
   * This method returns a {@link Dimension} object representing the
   * size of the video as displayed on the screen.
   * @return         Dimension object representing the displayed size.
   */
  public Dimension getVideoSize()
  {
    Rectangle displayPosition = BDJPlaneControlHelper.getDisplayPosition( resourceId );
    Dimension dimension = new Dimension( displayPosition.width, displayPosition.height );
    if( debug ){
        new StringBuffer().append("Size = ").append( dimension ).toString();
    }
    return dimension;
  }// public Dimension getVideoSize()



  /**
   * Clip the video of this resource to the passed AWT Rectangle.
   * <p>
   * If setClipRegion is called with a null parameter, the plane setting
   * is reset and the video is set back to its current display position.
   * @param rectangle - the new clip region, or null.
   * @return         the AWT Rectangle that was passed in. Null if clipping
   *                 was removed.
   */
  public Rectangle setClipRegion( Rectangle rectangle )
  {
    if( rectangle == null )
    {
      // Read before the reset so the video goes back to the position it had. Equal source and
      // destination mean no scaling.
      Rectangle displayPosition = BDJPlaneControlHelper.getDisplayPosition(resourceId);
      BDJPlaneControlHelper.resetPlaneSetting( resourceId );
      AWTVideoSize size = new AWTVideoSize( displayPosition, displayPosition );
      BDJPlaneControlHelper.setVideoSize( size, resourceId );
    }
    else
    {
      // Clips at 1.0 scale with no offset.
      VideoTransformation transformation = new VideoTransformation( rectangle,
                                                                  1.0F, 1.0F, new HScreenPoint( 0, 0 ) );
        BDJPlaneControlHelper.setVideoTransformation( transformation, resourceId );
    }
    if( debug ){
        new StringBuffer().append("setClip = ").append( rectangle ).toString();
    }
    // The argument is returned unchanged, and is null when clipping was removed.
    return( rectangle );
  }// public Rectangle setClipRegion( Rectangle rectangle )



  /**
   * Returns the supported range of horizontal scaling factors.
   * @return         an array of {minhfactor, maxhfactor}.
   */
  public float[] supportsArbitraryHorizontalScaling()
  {
    // Fixed range of 0.1 to 10. A new array is built per call, so changes made by a caller do not
    // affect later results.
    float min = 0.1f;
    float max = 10f;
    float[] minmax = new float[2];
    minmax[0] = min;
    minmax[1] = max;

    if( debug ){
        new StringBuffer().append("").append( minmax ).toString();
    }
    return minmax;
  }// public float[] supportsArbitraryHorizontalScaling()



  /**
   * Returns the supported range of vertical scaling factors.
   * @return         an array of {minvfactor, maxvfactor}.
   */
  public float[] supportsArbitraryVerticalScaling()
  {
    // Same fixed range as the horizontal factors.
    float min = 0.1f;
    float max = 10f;
    float[] minmax = new float[2];
    minmax[0] = min;
    minmax[1] = max;

    if( debug ){
        new StringBuffer().append("").append( minmax ).toString();
    }
    return minmax;
  }// public float[] supportsArbitraryVerticalScaling()



  /**
   * Clipping is always supported.
   * @return         true
   */
  public boolean supportsClipping()
  {
    return true;
  }// public boolean supportsClipping()
}// abstract public class PlaneControlBase
