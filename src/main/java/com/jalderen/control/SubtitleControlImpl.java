package com.jalderen.control;

import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitleStyleNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.TextSubtitleNotAvailableException;
import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleListener;

/**
 * This class implements the functionality define by SubtitlingControl. 
 * 
 */
public final class SubtitleControlImpl extends StreamControlBase implements StreamEventSink, SubtitlingControl {
    private BDJMediaControlHelper helper = BDJMediaControlHelper.getInstance();
    /**
     * Separate reference because StreamControlBase keeps its player private, and selectStream
     * needs the current locator.
     */
    private PlayListPlayer playListPlayer=null;
 
    public SubtitleControlImpl(PlayListPlayer player,
            MediaEventDispatcher listenerHub) {
        super( player, listenerHub);
        this.playListPlayer=player;
    }
    /** 
     * Register a SubtitleListener object. 
     */
    public final void addSubtitleListener(SubtitleListener listener) {
        if (debug) {
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.addSubtitleListener(listener);
    }
    /** 
     * Get the type of audio stream which is now being presented. 
     */
    public final CodingType getCurrentSubtitleType() {
        // Helper type 1 maps to presentation graphics and 2 to text subtitle. Any other value
        // gives null, which the style methods treat as not text.
        CodingType result = null;
        int type = helper.getCurrentSTStreamType();
        if( 1 == type){//graphic subtitle
            result = CodingType.PRESENTATION_GRAPHICS;
        }else if( 2 == type){//text subtitle
            result = CodingType.TEXT_SUBTITLE;
        }
        if (debug) {
            new StringBuffer().append("CodingType = ").append(result).toString();
        }
        return result;
    }
    /** 
     * Get the current text subtitle style number which is used with getSubtitleStyle and setSubtitleStyle. 
     */
    public final int getSubtitleStyle()    throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException {        
        // Checked before the style, so a non-text stream reports TextSubtitleNotAvailableException
        // whatever the style value.
        if( getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE){
            throw new TextSubtitleNotAvailableException();
        }
        int style = helper.getCurrentUserStyle();
        // 0x000FFFFF from the helper is reported as no style available rather than returned.
        if( 0x000FFFFF == style){
            throw new SubtitleStyleNotAvailableException();
        }
        if (debug) {
            new StringBuffer().append("Style = ").append(style).toString();
        }
        return style;
    }
    /** 
     * Returns the state of PIP text subtitling. 
     */
    public final boolean isPipSubtitleMode() {
        boolean isValid = helper.getPiPPGtextSTStreamValid();
        if (debug) {
            new StringBuffer().append("isPipSubtitleMode = ").append(isValid).toString();
        }
        return isValid;
    }
    /** 
     * Returns the state of the display of subtitling in presentation plane. 
     */
    public final boolean isSubtitlingOn() {
        boolean isOn = helper.getSTStreamState();
        if (debug) {
            new StringBuffer().append("isSubtitlingOn = ").append(isOn).toString();
        }
        return isOn;
    }
    /** 
     * De-registers a SubtitleListener object from receiving events. 
     */
    public final void removeSubtitleListener(SubtitleListener listener) {
        if (debug) {
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.removeSubtitleListener(listener);
    }
    /** 
     * Allows the user to pick a stream number. 
     */
    public final void selectSubtitle(int number)
            throws StreamNotAvailableException {
        if (debug) {
            new StringBuffer().append("selectSubtitle ").append(number).toString();
        }
        selectStream(number);
    }
    /** 
     * Specifies whether PIP subtitle is on or off. 
     */
    public final boolean setPipSubtitleMode(boolean isValid) {
        // An invalid result is passed to MediaErrors.checkError. The return value is the argument
        // as given.
        int result = helper.setPiPPGtextSTStreamValid( isValid);
        if (!MediaErrors.isValidResult(result)) {
            MediaErrors.checkError(result);
        }
        if (debug) {
            new StringBuffer().append("setPipSubtitleMode = ").append(isValid)
            .append(", result = ").append(isValid).toString();
        }
        return isValid;
    }
    /** 
     * Change the current subtitle style. 
     */
    public final void setSubtitleStyle(int userStyle)
            throws TextSubtitleNotAvailableException,
            SubtitleStyleNotAvailableException {
        new StringBuffer().append("setSubtitleStyle = ").append(userStyle).toString();
        if (getCurrentSubtitleType() != CodingType.TEXT_SUBTITLE) {
            throw new TextSubtitleNotAvailableException();
        }
        int maxUserStyles = helper.getNumberOfUserStyles();
        // Values up to and including the style count pass. A count of 0x000FFFFF rejects every
        // style.
        if (userStyle > maxUserStyles
                || maxUserStyles == 0x000FFFFF) {
            throw new SubtitleStyleNotAvailableException();
        }
        int result = helper.selectUserStyle( userStyle);
        if (!MediaErrors.isValidResult(result)) {
            throw new SubtitleStyleNotAvailableException();
        }
    }
    /** 
     * Turn PG subtitling on or off. 
     */
    public final boolean setSubtitling(boolean on) {
        // Read before the change so the previous state is what is returned.
        boolean lastState = isSubtitlingOn();
        int result = helper.setPGtextSTStreamState( on);
        if (!MediaErrors.isValidResult(result)) {
            MediaErrors.checkError(result);
        }
        if (debug) {
            new StringBuffer().append("setSubtitling = ").append(on).append(", return = ").append(lastState).toString();
        }
        return lastState;
    }
    
    protected final String[] listLanguages(int playlistNum, int playitemNum) {
        String languages[];
        boolean isSPPGStream =   helper.getPiPPGtextSTStreamValid();
        if( isSPPGStream){
            languages = helper.getStreamLanguages( 
                    6, playlistNum, playitemNum);
        }else{
        languages = helper.getStreamLanguages( 
                5, playlistNum, playitemNum);
        }
        return languages;
    }
    protected final int countStreams(int playlistNum, int playitemNum) {
        return helper.getNumberOfStreams( 
                5, playlistNum, playitemNum);
    }
    /**
     * Uses type 6 while PiP text subtitles are valid, otherwise 5.
     */
    protected final int readCurrentStream() {
        int streamNumber;
        boolean isSPPGStream =   helper.getPiPPGtextSTStreamValid();
        if( isSPPGStream){
            streamNumber = helper.getCurrentStreamNumber( 6);
        }else{
            streamNumber = helper.getCurrentStreamNumber( 5);
        }
        
        // Anything outside 1..255 becomes 0xFFF, which getCurrentStreamNumber reports as -1.
        if(1 > streamNumber || 255 < streamNumber){
	       return 0xFFF;
        }else{
            return streamNumber;
        }
    }
    /**
     * The same 0xFFF marker readCurrentStream uses; selectDefaultLanguage passes it straight to
     * selectStream.
     */
    protected final int defaultStream() {
        return 0xFFF;
    }

    protected final String getLanguageName(int streamNumber) {
        String lauguage = helper.getSTStreamLanguage( streamNumber);
        // Callers get an empty string, never null.
        if(null == lauguage){
            return "";
        }else{
            return lauguage;
        }
    }
    /**
     * The helper selection runs first; the locator only describes the outcome. It is the current
     * locator with the digits after &P: overwritten by the stream number. If the locator cannot be
     * built, only the stack trace is logged and neither event is posted.
     */
    protected final void selectStream(int streamNumber) throws StreamNotAvailableException {
        int result = helper.selectStream( 5, streamNumber);
        BDLocator sc= null;
        try {
            sc = new BDLocator( StringUtil.overwriteDigits(playListPlayer.getCurrentLocator()
                    .toString(), "&P:",streamNumber));
            if (!MediaErrors.isValidResult(result)) {
                // Listeners hear of the failure before the exception reaches the caller.
                listenerHub.postMediaSelectFailed(new BDLocator[] { sc});
                throw new StreamNotAvailableException();
            }
            listenerHub.postMediaSelectSucceeded(new BDLocator[] { sc });
        } catch (InvalidLocatorException e) {
            Logger2.printStackTrace( e.getStackTrace());
        }
    }

}
