package com.jalderen.control;

import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

import org.bluray.media.PanningControl;

/**
 * Reads and writes the secondary audio panning position through the shared media helper. The
 * resourceId argument is not used by these methods.
 */
public final class PanningControlImpl2 extends PanningControlBase 
  implements StreamEventSink, PanningControl {

    private BDJMediaControlHelper mediaHelper;
    
    
    public PanningControlImpl2(BasePlayer player, MediaEventDispatcher eventSrc) {
        super(eventSrc);
        this.mediaHelper = BDJMediaControlHelper.getInstance();
        
        this.debug = DebugConfig.isVerbose();
    }

    
    // override panning control
    
    /** Gets the current panning position relative to left and right. */
    protected final float readLeftRight(int resourceId) {
        float ret = this.mediaHelper.getSecondaryAudioPanningX();
        // A reading of 2.0 is logged with the caller's stack trace, but it is still returned
        // unchanged.
        if(ret == 2.0F) {
            Logger2.printStackTrace(new Exception().getStackTrace());
        }
        return ret;
    }

    /** Gets the current panning position relative to front and rear. */
    protected final float readFrontRear(int resourceId) {
        float ret = this.mediaHelper.getSecondaryAudioPanningY();
        if(ret == 2.0F) {
            Logger2.printStackTrace(new Exception().getStackTrace());
        }
        return ret;
    }

    /** Sets the panning position and reports the helper's result. */
    protected final void applyPosition(int resourceId, float leftRight, 
      float frontRear) {
        int retVal = this.mediaHelper.setSecondaryAudioPanning(leftRight, 
          frontRear);
        // The helper's result code is passed to MediaErrors.reportError. Nothing is returned to
        // the caller.
        MediaErrors.reportError(retVal);
    }
    
    
    

}
