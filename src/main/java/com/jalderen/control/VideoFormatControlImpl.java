/*
 * Answers DVB video format queries for plane 2 from the plane control helper and forwards format
 * listener registration to the MediaEventDispatcher. Aspect ratios are reduced to either 4:3 or
 * 16:9 by computeAspectRatio.
 */
package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.DebugConfig;

import java.awt.Component;
import java.awt.Rectangle;

import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoFormatListener;
import org.dvb.media.VideoTransformation;

public final class VideoFormatControlImpl implements StreamEventSink, VideoFormatControl {

    private MediaEventDispatcher player = null;
    
    private final boolean debug;

    public VideoFormatControlImpl(MediaEventDispatcher player) {
        super();
        this.player = player;
        this.debug = DebugConfig.isVerbose();
    }


    // no-op
    public final void acknowledge(int confirm) { }
    
    
    public final void addVideoFormatListener(VideoFormatListener listener) {
        if (debug) {
            new StringBuffer()
              .append("Listener: ")
              .append(listener).toString();
        }
        // Registration is delegated to the dispatcher; this control keeps no listener list of its
        // own.
        this.player.addVideoFormatListener(listener);
    }


    public final int getActiveFormatDefinition() {
        return -1;
    }
    

    public final int getAspectRatio() {
        
        // Uses the plane's original size, so the result describes the source picture;
        // getDisplayAspectRatio applies the same rule to the on-screen rectangle instead.
        int[] size = BDJPlaneControlHelper.getOriginalPlaneSize(2);
        int ret = computeAspectRatio(size[0], size[1]);
        if (debug) {
            new StringBuffer()
              .append("AspectRatio = ")
              .append(ret).toString();
        }
        return ret;
    }


    public final Component getControlComponent() {
        return null;
    }


    public final int getDecoderFormatConversion() {
        return 1;
    }


    public final int getDisplayAspectRatio() {
        Rectangle size = BDJPlaneControlHelper.getDisplayPosition(2);
        int ret = computeAspectRatio(size.width, size.height);
        if (debug) {
            new StringBuffer()
              .append("DisplayAspectRatio = ")
              .append(ret).toString();
        }
        return ret;
    }


    public final VideoTransformation getVideoTransformation(int videoFormat) {
        // The videoFormat argument is not used; the transformation always comes from plane 2.
        VideoTransformation transform = BDJPlaneControlHelper
          .getVideoTransformation(2);
        if (debug) {
            new StringBuffer()
              .append("transform = ")
              .append(transform).toString();
        }
        return transform;
    }


    public final boolean isPlatform() {
        return true;
    }


    public final void removeVideoFormatListener(VideoFormatListener listener) {
        if (debug) {
            new StringBuffer()
              .append("Listener: ").append(listener).toString();
        }
        this.player.removeVideoFormatListener(listener);
    }


    /** Returns ASPECT_RATIO_4_3 for ratios below 1.4, otherwise ASPECT_RATIO_16_9. */
    private int computeAspectRatio(int width, int height) {
        int ret;
        // Float division: 1920x1080 gives about 1.78 and maps to 16:9, 720x576 gives 1.25 and maps
        // to 4:3, and 720x480 gives 1.5, so it maps to 16:9. A height of 0 gives Infinity or NaN,
        // neither of which is below 1.4, so it maps to 16:9.
        float ratio = ((float)width) / height;
        if( ratio<1.4f ) {
            ret = ASPECT_RATIO_4_3;
        } else {
            ret = ASPECT_RATIO_16_9;
        }
        if (debug) {
            new StringBuffer()
              .append("AspectRatio = ")
              .append(ret).toString();
        }
        return ret;
    }


}
