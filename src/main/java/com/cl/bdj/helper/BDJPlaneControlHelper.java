package com.cl.bdj.helper;

import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HScreenPoint;

/**
 * BDJ plane control supplementary class. Interfaces with native functions
 * methods.
 */

public final class BDJPlaneControlHelper {

    private static boolean initialized = false;

    private BDJPlaneControlHelper() { }

    /**
     * Gets an AWTVideoSize object that encapsulates the scaling information in
     * AWT domain.
     *
     * @param planeId Plane id
     * @return AWTVideoSize object
     */
    public static AWTVideoSize getAWTVideoSize(int planeId) {
        // Returns null when the native plane control is unavailable, though the display rectangle
        // is still fetched first.
        Rectangle displayRect = getDisplayPosition(planeId);
        Rectangle clipRect = new Rectangle(0, 0, 0, 0);

        float[] planeCtrl = getPlaneControl(planeId);
        if (null == planeCtrl) {
            return null;
        }
        // The clip is used only when all four clip slots are set. If any one is 0xffff, the whole
        // clip falls back to the display rectangle.
        if ((planeCtrl[1] != 0xffff) && (planeCtrl[2] != 0xffff)
            && (planeCtrl[3] != 0xffff) && (planeCtrl[4] != 0xffff)) {
            clipRect = new Rectangle();
            clipRect.x = (int)planeCtrl[1];
            clipRect.y = (int)planeCtrl[2];
            clipRect.width = (int)planeCtrl[3];
            clipRect.height = (int)planeCtrl[4];
        } else {
            // Cloned so the source and destination rectangles of the AWTVideoSize are separate
            // objects.
            clipRect = (Rectangle)displayRect.clone();
        }

        AWTVideoSize size = new AWTVideoSize(clipRect, displayRect);
        return size;
    }

    /**
     * Gets the display position.
     *
     * @param planeId Plane id
     * @return Rectangle representing the display position.
     */
    public static Rectangle getDisplayPosition(int planeId) {
        int[] displayPosition = getCurDisplayPos(planeId);
        Rectangle displayRect = new Rectangle();
        // A null native reply leaves an empty rectangle at (0, 0) instead of returning null.
        if (null != displayPosition) {
            displayRect.x = displayPosition[0];
            displayRect.y = displayPosition[1];
            displayRect.width = displayPosition[2];
            displayRect.height = displayPosition[3];
        }
        return displayRect;
    }

    /**
     * Gets the original plane size of the specified plane.
     *
     * @param planeId Plane id
     * @return The original size of the specific plane.
     */
    public static synchronized int[] getOriginalPlaneSize(int planeId) {
        // Synchronized methods here take the class monitor and then the shared lock. Keep that
        // order wherever both are held.
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetOriginalPlaneSize(pContext, planeId);
        }
    }

    /**
     * Returns the screen keeping resolution
     *
     * @return the keeping resolution status
     */
    public static synchronized boolean isScreenKeepResolution() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetScreenKeepResolution(pContext);
        }
    }

    /**
     * Returns the screen size of video output.
     *
     * @return the screen size
     */
    public static int[] getScreenSize() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetScreenSize(pContext);
        }
    }

    /**
     * Gets the aspect ratio in 2 integers from a given HScreenConfiguration.
     *
     * @param config The given HScreenConfiguation
     * @return Dimension object representing the aspect ratio
     */
    public static Dimension getDisplayAspectRatio(HScreenConfiguration config) {
        Dimension screenRatio = null;
        Dimension ratio = null;
        screenRatio = config.getPixelResolution();
        ratio = config.getPixelAspectRatio();
        if (null == screenRatio || null == ratio) {
            return new Dimension(16, 9);
        }
        // The pixel aspect ratio is compared by cross-multiplying, so equivalent fractions match.
        // For 720x480, width:height 11:10 gives 4:3 and 40:33 (120:99) gives 16:9. For 720x576,
        // 48:45 gives 4:3 and 64:45 gives 16:9. Any other resolution or ratio, or a null
        // from the configuration, gives 16:9.
        if (screenRatio.equals(new Dimension(720, 480))) {
            //ntsc
            if (ratio.height * 11 == ratio.width * 10) {
                return new Dimension(4, 3);
            } else if (ratio.height * 120 == ratio.width * 99) {
                return new Dimension(16, 9);
            }
        } else if (screenRatio.equals(new Dimension(720, 576))) {
            //pal
            if (ratio.height * 48 == ratio.width * 45) {
                return new Dimension(4, 3);
            } else if (ratio.height * 64 == ratio.width * 45) {
                return new Dimension(16, 9);
            }
        }
        return new Dimension(16, 9);
    }

    /**
     * Gets the source video size.
     *
     * @param aspect Aspect ratio; 0xff is passed on as 1
     * @return Source video size
     */
    public static synchronized int[] getSourceVideoSize(int videoId,
                                            int infoId,
                                            int userDependentInfo,
                                            int aspect,
                                            long dolbyInfo) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            if(aspect == 255) {
                aspect = 1;
            }
            return pGetSourceVideoSize(pContext, videoId, infoId,
                    userDependentInfo, aspect, dolbyInfo);
        }
    }

    /**
     * Builds the VideoTransformation of the specified plane.
     *
     * @param planeId Plane id
     * @return VideoTransformation object
     */
    public static VideoTransformation getVideoTransformation(int planeId) {
        float[] planeCtrl = getPlaneControl(planeId);
        if (null == planeCtrl) {
            Logger2.error("getPlaneControl return null");
            Logger2.printStackTrace(new Exception().getStackTrace());
            return null;
        }
        // Unset slots fall back to defaults: no clip region (null), scaling 1.0 on both axes, and
        // position (0, 0). Each group is taken only when all of its slots are set.
        Rectangle clipRegion = null;
        float[] scalingRate = new float[]{1.0f, 1.0f};
        HScreenPoint startPoint = new HScreenPoint(0.0f, 0.0f);
        if ((planeCtrl[1] != 0xffff) && (planeCtrl[2] != 0xffff)
            && (planeCtrl[3] != 0xffff) && (planeCtrl[4] != 0xffff)) {
            clipRegion = new Rectangle();
            clipRegion.x = (int)planeCtrl[1];
            clipRegion.y = (int)planeCtrl[2];
            clipRegion.width = (int)planeCtrl[3];
            clipRegion.height = (int)planeCtrl[4];
        }

        if ((planeCtrl[5] != 0xffff) && (planeCtrl[6] != 0xffff)) {
            scalingRate[0] = planeCtrl[5];
            scalingRate[1] = planeCtrl[6];
        }

        if ((planeCtrl[7] != 0xffff) && (planeCtrl[8] != 0xffff)) {
            startPoint.x = planeCtrl[7];
            startPoint.y = planeCtrl[8];
        }

        VideoTransformation trans = new VideoTransformation(clipRegion,
            scalingRate[0], scalingRate[1], startPoint);
        return trans;
    }

    // Always checks plane 2, whatever videoId is given.
    public static boolean isTransformed(int videoId) {
        float[] planeCtrl = getPlaneControl(2);
        int[] originalplaneSize = getOriginalPlaneSize(2);
        // Reports no transformation only when both scaling slots are unset or 1.0, and the
        // destination width and height are unset or equal to the original plane size. Slot [9] is
        // compared with index 0 and slot [10] with index 1 of that size.
        if ((0xffff == planeCtrl[5] || 1.0f == planeCtrl[5]) &&
            (0xffff == planeCtrl[6] || 1.0f == planeCtrl[6]) &&
            (0xffff == planeCtrl[9] || originalplaneSize[0] == planeCtrl[9]) &&
            (0xffff == planeCtrl[10] || originalplaneSize[1] == planeCtrl[10])) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets the setting of the specified plane.
     *
     * @param planeId The specified plane id.
     */
    public static synchronized void resetPlaneSetting(int planeId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            pResetPlaneSetting(pContext, planeId);
        }
    }

    /**
     * Applies the given AWTVideoSize to the specified plane.
     *
     * @param size The AWTVideoSize object
     * @param planeId Plane id
     * @return true or false
     */
    public static boolean setVideoSize(AWTVideoSize size, int planeId) {
        if (null == size) {
            return false;
        }

        Rectangle clipRegion = size.getSource();
        Rectangle destRegion = size.getDestination();


        float[] planeCtrl = createDefaultPlaneControl();  //默认值全为65535.0f
        planeCtrl[0] = planeId;
        // A null source leaves the clip slots unset. Scaling and position slots always stay unset
        // here, so only clip and destination are sent.
        if (null != clipRegion) {
            planeCtrl[1] = clipRegion.x;
            planeCtrl[2] = clipRegion.y;
            planeCtrl[3] = clipRegion.width;
            planeCtrl[4] = clipRegion.height;
        }

        // [9] [10]: Destination size
        // [11] [12]: Destination origin position
        planeCtrl[9] = destRegion.width;
        planeCtrl[10] = destRegion.height;
        planeCtrl[11] = destRegion.x;
        planeCtrl[12] = destRegion.y;

        return setPlaneControl(planeCtrl);
    }

    public static synchronized void setScreenKeepResolution(boolean enable) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            pSetScreenKeepResolution(pContext, enable);
        }
    }

    /**
     * Sets the screen size.
     *
     * @param x display x
     * @param y display y
     * @param width plane display width
     * @param height plane display height
     *
     */
    public static synchronized void setScreenSize(int x, int y,
                                                  int width, int height) {
        long pContext = MainXletContext.getMemoryLimit();
        synchronized (MainXletContext.getCurrentThreadObject()) {
            pSetScreenSize(pContext, x, y, width, height);
        }
    }

    /**
     * Applies the given VideoTransformation to the specified plane.
     *
     * @param trans The VideoTransformation object
     * @param planeId Plane id
     * @return true or false
     */
    public static boolean setVideoTransformation(VideoTransformation trans,
                                            int planeId) {
        float[] rate = trans.getScalingFactors();
        Rectangle clipRegion = trans.getClipRegion();
        HScreenPoint startPoint = trans.getVideoPosition();

        // Only clip, scaling and position are set here, and the destination slots [9]-[12] stay
        // unset. This is unlike setVideoSize, which sets the destination but never scaling or
        // position.
        float[] planeCtrl = createDefaultPlaneControl();
        planeCtrl[0] = planeId;
        if (null != clipRegion) {
            planeCtrl[1] = clipRegion.x;
            planeCtrl[2] = clipRegion.y;
            planeCtrl[3] = clipRegion.width;
            planeCtrl[4] = clipRegion.height;
        }
        // A null scaling array or start point leaves those slots at 0xffff.
        if (null != rate) {
            planeCtrl[5] = rate[0];
            planeCtrl[6] = rate[1];
        }
        if (null != startPoint) {
            planeCtrl[7] = startPoint.x;
            planeCtrl[8] = startPoint.y;
        }

        return setPlaneControl(planeCtrl);
    }

    /**
     * A plane control array holds 16 floats: [0] plane id, [1]-[4] clip x, y, width, height,
     * [5]-[6] horizontal and vertical scaling, [7]-[8] video position, [9]-[10] destination size,
     * [11]-[12] destination origin. Slots 13-15 are not written here. 65535.0f (0xffff) marks a
     * slot as unset. Because 65535 is exact in a float, the != 0xffff tests compare exactly, and a
     * real value of 65535 would read as unset.
     */
    private static float[] createDefaultPlaneControl() {
        float[] planeCtrl = new float[16];
        for (int i = 0; i < 16; ++i) {
            planeCtrl[i] = 0xffff;
        }
        return planeCtrl;
    }

    private static synchronized int[] getCurDisplayPos(int planeId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetCurDisplayPos(pContext, planeId);
        }
    }

    private static synchronized float[] getPlaneControl(int planeId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetPlaneControl(pContext, planeId);
        }
    }

    private static synchronized boolean setPlaneControl(float[] planeCtrl) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pSetPlaneControl(pContext, planeCtrl);
        }
    }

    private static native int[] pGetCurDisplayPos(long pContext, int planeId);

    private native static int[] pGetOriginalPlaneSize(long pContext, int planeId);

    private native static boolean pGetScreenKeepResolution(long pContext);

    private native static int[] pGetScreenSize(long pContext);

    private native static int[] pGetSourceVideoSize(long pContext, int videoId, int infoId,
                                     int userDependentInfo, int aspect, long dolbyInfo);

    private native static float[] pGetPlaneControl(long pContext, int planeId);

    private native static void pResetPlaneSetting(long pContext, int planeId);

    private native static void pSetScreenKeepResolution(long pContext, boolean enable);

    private native static void pSetScreenSize(long pContext, int x, int y, int width, int height);

    private native static boolean pSetPlaneControl(long pContext, float[] planeCtrl);

}
