/*
 * Validates, approximates and applies JavaTV video sizes for the plane given at construction, with
 * rules that change when BDJPlaneControlHelper.isScreenKeepResolution reports true. setSize
 * accepts only a fixed set of source sizes, scales and positions, then refuses, stores or applies
 * the size according to the player's Controller state. checkSize snaps an arbitrary request to the
 * nearest supported scale and source size. currentSize is shared by setSize, getSize and
 * commitPendingSize under the object's lock, and the default and source size queries fall back to
 * 1920x1080 when the helper gives nothing usable.
 */
package com.jalderen.control;

import com.britetec.BasePlayer;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.prinerex.Logger2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Controller;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

/**
 * Applies an AWTVideoSize to one video plane. While the player is Prefetched, an accepted size
 * is held in currentSize and applied later by commitPendingSize.
 */
public class VideoSizeControl implements AWTVideoSizeControl {
    
    /**
     * Supported horizontal scales; the last two are upscales, allowed only in keep-resolution mode
     * with the bluray.video.fullscreenSD property set to YES.
     */
    private static final float[] SCALE_FACTORS = {1.f, 0.5f, 0.25f, 1.875f, 2.25f};
    
    private final BasePlayer player;
    
    /**
     * The size last accepted while Prefetched or last applied successfully in a later state; null
     * after commitPendingSize consumes it.
     */
    private AWTVideoSize currentSize = null;
    
    private int planeId = 2;
    protected boolean debug = false;
    
    public VideoSizeControl(int planeId, BasePlayer player) {
        this.planeId = planeId;
        this.player = player;
    }
    
    /**
     * Applies the held size only when its source width and height equal the given dimension, then
     * clears it. Returns true once the helper has been called, whatever setVideoSize reported, and
     * false when nothing is held or the source does not match.
     */
    public final synchronized boolean commitPendingSize(Dimension size) {
        if(null != this.currentSize) {
            Rectangle r = currentSize.getSource();
            if(r.width == size.width && r.height == size.height) {
                boolean isSet = BDJPlaneControlHelper.setVideoSize(this.currentSize, this.planeId);
                this.currentSize = null;
                if(debug) {
                    new StringBuffer().append("Apply current video setting = ").append(isSet).toString();
                }
                return true;
            }
        }
        return false;
    }

    public AWTVideoSize checkSize(AWTVideoSize videoSize) {
        boolean isScaleKeepResolution = BDJPlaneControlHelper.isScreenKeepResolution();
        
        // Only the horizontal scale is used; a different vertical scale does not change the
        // result.
        float scale = videoSize.getXScale();
        
        //selects the nearest zoom level from supported
        int i=0;
        float f = 2f;
        float itemp = 1.0f;
        
        // Nearest-match search in which the >= comparison lets a later factor win a tie, so 0.375
        // (0.125 from both 0.5 and 0.25) becomes 0.25. A scale more than 2 away from every factor,
        // such as 5.0, matches nothing and stays at 1.0.
        for(i=0; i<SCALE_FACTORS.length; i++) {
            if(f >= Math.abs(SCALE_FACTORS[i]-scale)) {
                itemp = SCALE_FACTORS[i];
                f = Math.abs(SCALE_FACTORS[i]-scale);
            }
        }
        
        scale = itemp;
        
        // Upscale factors survive only in keep-resolution mode with the fullscreenSD property
        // equal to YES; in every other case they fall back to 1.0.
        if(isScaleKeepResolution) {
            if(2.25f == scale || 1.875f == scale) {
                if(!("YES".equals(System.getProperty("bluray.video.fullscreenSD")))) {
                    scale = 1.0f;
                }
            }
        }
        else if(2.25f == scale || 1.875f == scale) {
            scale = 1.0f;
        }
        
        Rectangle videoSource = videoSize.getSource();
        Rectangle approximationSource = null;
        
        if(!isScaleKeepResolution) {
            // Picks the standard height nearest the requested source height, with later entries
            // winning ties: a height of 528 is 48 from both 576 and 480 and becomes 720x480.
            int[] deltaHeight = {1080, 720, 576, 480};
            
            int n = 0;
            int minimum = Integer.MAX_VALUE;
            
            for(int k=0;k<deltaHeight.length;k++) {
                if(minimum >= Math.abs(deltaHeight[k] - videoSource.height)) {
                    minimum = Math.abs(deltaHeight[k] - videoSource.height);
                    n = k;
                }
            }
            
            int width = 1920;
            int height = 1080;
            
            switch(n) {
            case 0:
                width = 1920;
                height = 1080;
                break;
            case 1:
                width = 1280;
                height = 720;
                break;
            case 2:
                width = 720;
                height = 576;
                break;
            case 3:
                width = 720;
                height = 480;
                break;
            }
            
            approximationSource = new Rectangle(width, height);
            if(debug) {
                new StringBuffer().append("Approximate rectange = ").append(approximationSource).toString();
            }
        }
        else {
            // Keep-resolution sources are matched by width instead, in the order 1024, 768, 852,
            // 640; a width of 810 is 42 from both 768 and 852, and the later 852 gives 852x480.
            int[] widthDelta = {1024, 768, 852, 640};
            
            int n = 0;
            int minimum = Integer.MAX_VALUE;
            
            for(int k=0; k<widthDelta.length; k++) {
                if(minimum >= Math.abs(widthDelta[k] - videoSource.width)) {
                    minimum = Math.abs(widthDelta[k] - videoSource.width);
                    n = k;
                }
            }
            
            int width = 1920;
            int height = 1080;
            
            switch(n) {
            case 0:
                width = 1024;
                height = 576;
                break;
            case 1:
                width = 768;
                height = 576;
                break;
            case 2:
                width = 852;
                height = 480;
                break;
            case 3:
                width = 640;
                height = 480;
                break;
            }
            
            approximationSource = new Rectangle(width, height);
            if(debug) {
                new StringBuffer().append("Approximate rectange = ").append(approximationSource).toString();
            }
        }
        
        Rectangle approximationDestination = videoSize.getDestination();
        
        // Full-screen SD upscaling uses the factor that matches the source height.
        if(1.0f < scale) {
            // Any surviving upscale is re-picked by source height so that it fills 1080 lines:
            // 1024x576 or 768x576 at 1.875 gives 1920x1080 or 1440x1080, and 852x480 or 640x480 at
            // 2.25 gives 1917x1080 or 1440x1080.
            scale = (576 == approximationSource.height) ? 1.875f : 2.25f;
        }
        
        Rectangle destination = new Rectangle((int)(approximationSource.width * scale), (int)(approximationSource.height * scale));
        
        // The largest offset that keeps the scaled picture inside the source area, for example
        // 1920 * (1 - 0.5) = 960 at half scale and 0 at scale 1.0; for an upscale it is negative.
        int x = (int)(approximationSource.width * (1.0f - scale));
        int y = (int)(approximationSource.height * (1.0f - scale));
        
        // Each coordinate becomes the smaller of the request and that limit, so a request past the
        // limit is pulled back and a negative request passes through unchanged.
        destination.x = (approximationDestination.x) > x?x:approximationDestination.x;
        destination.y = (approximationDestination.y) > y?y:approximationDestination.y;
        
        // Upscaled pictures use the fixed positions that setSize accepts.
        if(1.0f < scale) {
            // A 1440-wide upscale from a 768 or 640 source is placed at x 240, which centers it in
            // 1920 since (1920 - 1440) / 2 = 240; wider upscales start at 0.
            destination.x = (768 == approximationSource.width || 640 == approximationSource.width) ? 240 : 0;
            destination.y = 0;
        }
        
        AWTVideoSize ret = new AWTVideoSize(approximationSource, destination);
        
        if(debug) {
            new StringBuffer().append("Approximated videoSize = ").append(ret).toString();
        }
        
        return ret;
    }

    
    /* (non-Javadoc)
     * @see javax.tv.media.AWTVideoSizeControl#getControlComponent()
     */
    public Component getControlComponent() {
        return null;
    }

    
    
    public AWTVideoSize getDefaultSize() {
        int[] original = BDJPlaneControlHelper.getOriginalPlaneSize(this.planeId);
        Rectangle r = BDJPlaneControlHelper.getDisplayPosition(this.planeId);
        
        AWTVideoSize ret = null;
        
        // The plane's current values are used only when the display rectangle exists with width
        // greater than x and height greater than y, and the original size is two positive numbers.
        if((null != r) && 0 < r.width - r.x && 0 < r.height - r.y && null != original && 2 == original.length && 0 < original[0] && 0 < original[1]) {
            ret = new AWTVideoSize(new Rectangle(original[0], original[1]), r);
        }
        else {
            int titleNumber = BDJTitleInfoHelper.getCurrentTitleNumber();
            // Falls back to the title's initial screen size from the applications database; only
            // the first two of the four expected entries are used, as both source and destination.
            int[] initResolution = AppsDatabaseHelper.getInitScreenSize(titleNumber);
            
            if(null == initResolution || 4 != initResolution.length) {
                if(debug) {
                    Logger2.error("Can't get initial HAVi resolution");
                }
                // A missing or wrongly sized answer leaves 1920x1080.
                initResolution = new int[]{1920, 1080};
            }
            
            Rectangle videoSize = new Rectangle(initResolution[0], initResolution[1]);
            ret = new AWTVideoSize(videoSize, videoSize);
        }
        
        if(debug) {
            new StringBuffer().append("Default AWTVideoSize = ").append(ret).toString();
        }
        
        return ret;
    }

    
    
    /**
     * States Unrealized to Prefetching report the default size. Prefetched reports the pending size
     * if there is one. Any other state queries the plane.
     */
    public synchronized AWTVideoSize getSize() {
        AWTVideoSize ret;
        
        switch(this.player.getState()) {
        case Controller.Unrealized:
        case Controller.Realizing:
        case Controller.Realized:
        case Controller.Prefetching:
            ret = getDefaultSize();
            break;
        case Controller.Prefetched:
            if(null != this.currentSize) {
                ret = this.currentSize;
            }
            else {
                ret = getDefaultSize();
            }
            break;
        default:
            // States after Prefetched read the plane's current size from the helper rather than
            // currentSize.
            ret = BDJPlaneControlHelper.getAWTVideoSize(this.planeId);
        }
        
        if(debug) {
            new StringBuffer().append("getSize = ").append(ret).toString();
        }
        
        return ret;
    }

    public Dimension getSourceVideoSize() {
        int[] gw = BDJPlaneControlHelper.getOriginalPlaneSize(this.planeId);
        
        Dimension ret = null;
        if(null != gw && 2 == gw.length && 0 < gw[0] && 0 < gw[1]) {
            ret = new Dimension(gw[0], gw[1]);
        }
        else {
            // A missing, wrongly sized or non-positive answer from the helper yields 1920x1080.
            ret = new Dimension(1920, 1080);
        }
        
        if(debug) {
            new StringBuffer().append("SourceVideoSize = ").append(ret).toString();
        }
        
        return ret;
    }

    public synchronized boolean setSize(AWTVideoSize videoSize) {
        boolean isScaleKeepResolution = BDJPlaneControlHelper.isScreenKeepResolution();
        
        boolean isSupport = false;
        
        Rectangle videoSource = videoSize.getSource();
        Rectangle videoDestination = videoSize.getDestination();
        float scale = videoSize.getXScale();
        
        // Negative source or destination coordinates are refused in both modes.
        if(0 > videoSource.x || 0 > videoSource.y) {
            isSupport = false;
        }
        else if(0 > videoDestination.x || 0 > videoDestination.y) {
            isSupport = false;
        }
        else if(!isScaleKeepResolution) {
            // Without keep-resolution, only scales 1.0, 0.5 and 0.25 and sources 1920x1080,
            // 1280x720, 720x576 and 720x480 are accepted.
            if(scale != 1.0f && scale != 0.5f && scale != 0.25f) {
                isSupport = false;
            }
            else if((videoSource.width != 1920 || videoSource.height != 1080)
             && (videoSource.width != 1280 || videoSource.height != 720)
             && (videoSource.width != 720 || (videoSource.height != 576 && videoSource.height != 480))) {
                isSupport = false;
            }
            else if(videoDestination.x >= (1+videoSource.width*(1 - scale))) {
                isSupport = false;
            }
            else if(videoDestination.y >= (1 + videoSource.height*(1 - scale))) {
                isSupport = false;
            }
            else {
                isSupport = true;
            }
        }
        else if((scale != 1.0f && scale != 0.5f && scale != 0.25f)
            && (scale != 1.875f && scale != 2.25f)){
            isSupport = false;
        }
        else if((scale == 1.875f || scale == 2.25f) && (!"YES".equals(System.getProperty("bluray.video.fullscreenSD")))) {
            isSupport = false;
        }
        else if((videoSource.width != 1024 && videoSource.width != 768) || videoSource.height != 576) {
            if((videoSource.width != 852 && videoSource.width != 640) || videoSource.height != 480) {
                isSupport = false;
            }
            else if(scale <= 1.0f && (videoDestination.x > 1920-videoSource.width || videoDestination.y > 1080-videoSource.height)) {
                isSupport = false;                
            }
            else if(scale == 2.25f && (videoDestination.y == 0) && (videoSource.width == 852 && videoDestination.x == 0 || videoSource.width == 640 && videoDestination.x == 240)) {
                isSupport = true;
            }
            else {
                isSupport = false;
            }
        }
        else if(scale <= 1.0f && (videoDestination.x > 1920-videoSource.width || videoDestination.y > 1080-videoSource.height)) {
            isSupport = false;
        }
        else if(scale == 1.875f && (videoDestination.y == 0) && (videoSource.width == 1024 && videoDestination.x == 0 || videoSource.width == 768 && videoDestination.x == 240)) {
            isSupport = true;
        }
        else {
            isSupport = false;
        }
        
        if(debug) {
            new StringBuffer().append("videoSize = ").append(videoSize).append(", keepResolution = ")
                    .append(isScaleKeepResolution).append(", isSupport = ").append(isSupport).toString();
        }
        
        boolean isSet;
        
        // States Unrealized to Prefetching refuse the size. Prefetched stores it for
        // commitPendingSize. Other states apply it now, and remember it only on success.
        if(isSupport) {
            switch(this.player.getState()) {
            case Controller.Unrealized:
            case Controller.Realizing:
            case Controller.Realized:
            case Controller.Prefetching:
                isSet = false;
                break;
            case Controller.Prefetched:
                isSet = true;
                this.currentSize = videoSize;
                break;
            default:
                isSet = BDJPlaneControlHelper.setVideoSize(videoSize, this.planeId);
                if(isSet) {
                    this.currentSize = videoSize;
                }
            }
        }
        else {
            isSet = false;
        }
        
        if(debug) {
            new StringBuffer().append("setSize(").append(videoSize).append(") = ").append(isSet).toString();
        }
        
        return isSet;
    }
    
    
}
