/*
 * Describes one screen configuration by its flicker and interlace flags, pixel aspect ratio, pixel
 * resolution and normalized screen area; HScreenConfigTemplate.matchScore compares it against a
 * template. A new configuration covers the whole screen with square pixels, no resolution and both
 * flags off. setHScreenConfiguration then copies in the template's REQUIRED values.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.awt.Dimension;
import java.awt.Point;

public abstract class HScreenConfiguration
{
    private Dimension pixelAspectRatio = new Dimension(1, 1);

    /**
     * Null until a template makes a Dimension resolution REQUIRED.
     */
    private Dimension pixelResolution;

    private HScreenRectangle screenArea = new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f);

    private boolean flickerFilter = false;

    private boolean interlaced = false;

    HScreenConfiguration()
    {
        return;
    }

    /**
     * Returns the point unchanged, whatever the target configuration.
     */
    public Point convertTo(HScreenConfiguration hsc, Point pt)
    {
        return pt;
    }

    public boolean getFlickerFilter()
    {
        return flickerFilter;
    }

    public boolean getInterlaced()
    {
        return interlaced;
    }

    /**
     * Scales the difference between the two screen-area origins to pixels. Example: this area at
     * (0,0) and hsc's at (0.25,0.5) on a 1920x1080 screen give Dimension(480,540).
     */
    public Dimension getOffset(HScreenConfiguration hsc)
    {
        int[] screenSize = BDJPlaneControlHelper.getScreenSize();

        HScreenRectangle thisScreenArea = this.getScreenArea();
        HScreenRectangle thatScreenArea = hsc.getScreenArea();
        
        return new Dimension((int) ((thatScreenArea.x - thisScreenArea.x) * screenSize[0]), (int) ((thatScreenArea.y - thisScreenArea.y) * screenSize[1]));
    }

    public Dimension getPixelAspectRatio()
    {
        return pixelAspectRatio;
    }

    public Dimension getPixelResolution()
    {
        return pixelResolution;
    }

    public HScreenRectangle getScreenArea()
    {
        return screenArea;
    }

    /**
     * Applies only REQUIRED preferences whose object has the expected type; anything else leaves
     * the current value. The flags are only switched on here, never off, so repeated calls
     * accumulate.
     */
    void setHScreenConfiguration(HScreenConfigTemplate hsct)
    {
        if (null == hsct)
        {
            return;
        }

        int priority = hsct.getPreferencePriority(HScreenConfigTemplate.INTERLACED_DISPLAY);

        if (priority == HScreenConfigTemplate.REQUIRED)
        {
            interlaced = true;
        }

        priority = hsct.getPreferencePriority(HScreenConfigTemplate.FLICKER_FILTERING);

        if (priority == HScreenConfigTemplate.REQUIRED)
        {
            flickerFilter = true;
        }

        priority = hsct.getPreferencePriority(HScreenConfigTemplate.PIXEL_RESOLUTION);

        Object obj = hsct.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);

        if (obj != null && obj instanceof Dimension && priority == HScreenConfigTemplate.REQUIRED)
        {
            pixelResolution = (Dimension) obj;
        }

        priority = hsct.getPreferencePriority(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);

        obj = hsct.getPreferenceObject(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);

        if (obj != null && obj instanceof Dimension && priority == HScreenConfigTemplate.REQUIRED)
        {
            pixelAspectRatio = (Dimension) obj;
        }

        priority = hsct.getPreferencePriority(HScreenConfigTemplate.SCREEN_RECTANGLE);

        obj = hsct.getPreferenceObject(HScreenConfigTemplate.SCREEN_RECTANGLE);

        if (obj != null && obj instanceof HScreenRectangle && priority == HScreenConfigTemplate.REQUIRED)
        {
            screenArea = (HScreenRectangle) obj;
        }
    }
}
