/*
 * Controls the primary audio gain and mute through the shared media helper, addressing index 0
 * whatever stream number the base class passes.
 */
package com.jalderen.control;

import com.britetec.BasePlayer;
import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

import org.bluray.media.PrimaryGainControl;

public final class PrimaryGainControlImpl extends GainControlBase
  implements StreamEventSink, PrimaryGainControl {

    private BDJMediaControlHelper gainHelper;
    
    
    public PrimaryGainControlImpl(BasePlayer player, MediaEventDispatcher dispatcher) {
        super(player, dispatcher);
        this.gainHelper = BDJMediaControlHelper.getInstance();
        
        this.debug = DebugConfig.isVerbose();
    }

    
    /** Gets the current level; streamNumber is ignored. */
    protected final float readLevel(int streamNumber) {
        float ret = this.gainHelper.getPSAudioGain(0);
        // A reading of -1.0 logs the current stack trace but is still returned to the caller
        // unchanged.
        if(ret == -1.0F) {
            Logger2.printStackTrace(new Exception().getStackTrace());
        }
        return ret;
    }    
    
    /**
     * Sets the new level and returns the actual one; streamNumber is ignored.
     */
    protected final float writeLevel(int streamNumber, float level) {
        int retVal = this.gainHelper.setPSAudioGain(0, level);
        MediaErrors.reportError(retVal);
        // Reads the level back after setting it, so the caller gets what the helper now reports
        // rather than the requested value; a failed set is handed to MediaErrors.reportError
        // first.
        return readLevel(streamNumber);
    }

    protected final void writeMute(boolean mute) {
        int retVal = this.gainHelper.setMute(0, 0, mute);
        MediaErrors.reportError(retVal);
    }    

}
