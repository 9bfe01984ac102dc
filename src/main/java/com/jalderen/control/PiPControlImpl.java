package com.jalderen.control;

import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import javax.media.Controller;

import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * This class implements the functionality define by PiPControl. 
 * 
 */
public abstract class PiPControlImpl extends PlaneControlBase {
    private MediaEventDispatcher listenerHub = null;
    protected final PlayListPlayer player;
    protected final BDJMediaControlHelper helper ;
    /** 
     * constructor of PiPControlImpl. 
     */
    public PiPControlImpl( PlayListPlayer player, MediaEventDispatcher listenerHub) {
        super( 3);
        this.player = player;
        this.listenerHub = listenerHub;
        this.helper = BDJMediaControlHelper.getInstance();
    }
    
    /** 
     * Register a PiPStatusListener object. 
     */
    public void addPiPStatusListener(PiPStatusListener listener) {
        if( debug){
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.addPiPStatusListener(listener);
    }
    /** 
     *  Get the current video stream number
     */
    public int getCurrentStreamNumber() {
        int number = helper.getCurrentStreamNumber( 3);
        // Numbers outside 1..32 are reported as -1.
        if((1 <= number) && (number <= 32)){
            if( debug){
                new StringBuffer().append("StreamNum = ").append(number).toString();
            }
            return number;
        }
        return -1;
    }
    /** 
     * Gets the state of the display. 
     */
    public boolean getDisplay() {
        boolean isShow;
        // The helper is asked only in Prefetched or Started; in any other state false is returned
        // without a call. getFullScreen and getIsSyncedDuringTrickPlay follow the same rule.
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:
            isShow = helper.getPiPDisplay();
            break;
        default:
            isShow = false;
            break;
        }
        if( debug){
            new StringBuffer().append("display = ").append(isShow).toString();
        }
        return isShow;
    }
    /** 
     * Get the current full screen state. 
     */
    public boolean getFullScreen() {
        boolean isFullScreen;
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:
            isFullScreen= helper.getPiPFullScreen();
            break;
        default:
            isFullScreen = false;
            break;
        }
        if( debug){
            new StringBuffer().append("fullScreen = ").append(isFullScreen).toString();
        }
        return isFullScreen;
    }
    /** 
     * Get the current is Synced state during trick play. 
     */
    public boolean getIsSyncedDuringTrickPlay() {
        boolean getItSync;
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:
            getItSync = helper.getPiPSyncedDuringTrickPlay();
            break;
        default:
            getItSync = false;
            break;
        }
        if( debug){
            new StringBuffer().append("IsSyncedDuringTrickPlay = ").append(getItSync).toString();
        }
        return getItSync;
    }
    /** 
     * De-registers a PiPStatusListener object from receiving events. 
     */
    public void removePiPStatusListener(PiPStatusListener listener) {
        if( debug){
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.removePiPStatusListener(listener);
    }
    
    
    /** 
     * Allows the user to pick a secondary video stream. 
     */
    public void selectStreamNumber(int number)
            throws StreamNotAvailableException {
        BDLocator currentMediaLocator = player.getCurrentLocator();
        int totalNum = helper.getNumberOfStreams( 3
                , currentMediaLocator.getPlayListId(), player.getCurrentPlayItem());
        // Valid numbers run from 1 to the stream count of the current play item. A count of zero
        // or less rejects every number.
        if((0 >= totalNum) || (0 >= number) || (number > totalNum)){
            throw new StreamNotAvailableException();
        }
        // With an invalid PiP configuration the request is dropped with no exception and no event.
        if( !player.isPiPConfigurationValid() ){
            if( debug){
                new StringBuffer().append("Invalid PiPConfiguration, ignore selection for stream = ").append(number).toString();
            }
            return ;
        }
        int result = helper.selectStream( 3, number);
        if( debug){
            new StringBuffer().append("selectStreamNumber = ").append(number).toString();
        }
        BDLocator sc;
        try {
            // Built from the locator read before selection, with the digits after &V2: overwritten
            // by the chosen number.
            sc = new BDLocator( StringUtil.overwriteDigits(currentMediaLocator
                    .toString(), "&V2:",number));
            // The failed-selection event is posted before throwing.
            if (!MediaErrors.isValidResult(result)) {
                listenerHub.postMediaSelectFailed(new BDLocator[] { sc});
                throw new StreamNotAvailableException();
            }
            listenerHub.postMediaSelectSucceeded(new BDLocator[] { sc });
        } catch (InvalidLocatorException e) {
            if( debug){
                Logger2.printStackTrace( e.getStackTrace());
            }
        }
    }
    /** 
     * Sets the state of the display. 
     */
    public void setDisplay(boolean display) {
        int result = helper.setPiPDisplay( display);
        if( debug){
            new StringBuffer().append("setDisplay = ").append(display).append(", result = ").append(result).toString();
        }
        // A status event is sent only when the helper accepts the change. The cast requires the
        // concrete subclass to implement PiPControl; otherwise it throws ClassCastException.
        if (MediaErrors.isValidResult(result)) {
            PiPStatusEvent piPStatusEvent = new PiPStatusEvent(display, (PiPControl) this);
            listenerHub.postPiPStatus(piPStatusEvent);
        }
    }
    /** 
     * Sets the current full screen state. 
     */
    public void setFullScreen(boolean fullscreen) {
        if( debug){
            new StringBuffer().append("setFullScreen = ").append(fullscreen).toString();
        }
        int state = player.getState();
        // Unlike the getters, Prefetched is not enough here. The helper result is not checked and
        // no status event is posted.
        if( Controller.Started == state){
            helper.setPiPFullScreen( fullscreen);
        }else{
            if( debug){
                new StringBuffer().append("setFullScreen = ").append(fullscreen).append(" return due to state is not Started").toString();
            }
            return ;
        }
    }
    /** 
     * Returns if the player supports clipping and scaling of secondary video. 
     */
    public boolean supportsClipping() {
        boolean isSupport;
        // Answers from player state alone, without asking the helper.
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:
            isSupport = true;
            break;
        default:
            isSupport = false;
            break;
        }
        if( debug){
            new StringBuffer().append("isSupport = ").append(isSupport).toString();
        }
        return isSupport;
    }

}
