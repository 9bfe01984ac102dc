package com.jalderen.control;

import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

import java.awt.Component;
import java.util.ArrayList;

import javax.media.Controller;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

/**
 * Shared logic for stream controls; subclasses supply the helper calls through the abstract
 * methods at the end. Most queries answer only in Prefetched or Started.
 */
public abstract class StreamControlBase {

    private PlayListPlayer player = null;
    protected final boolean debug;
    protected MediaEventDispatcher listenerHub = null;
    public StreamControlBase( PlayListPlayer player, MediaEventDispatcher listenerHub) {
        this.player = player;
        this.listenerHub = listenerHub;
        debug = DebugConfig.isVerbose();
    }
    
    /**
     * Final no-op that fulfils StreamEventSink for subclasses that declare it.
     */
    public final void acknowledge(int mask) {}
    public Component getControlComponent() { return null; }
    public String getCurrentLanguage() {
        String lauguage = "";
        // Outside Prefetched and Started the language is null, not empty.
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:{
            break;
        }
        default:
            return null;
        }
        int streamnumber = getCurrentStreamNumber();
        // These three values give an empty language instead of a name lookup.
        if (streamnumber == 0xFF || streamnumber == 0xFFF || streamnumber == 0xFE) {
            lauguage = "";
        }else{
            lauguage = getLanguageName( streamnumber);
            if( debug){
                new StringBuffer().append("lauguage = ").append(lauguage).toString();
            }
        }
        return lauguage;
    }
    /**
     * Get the current stream of this control
     * @return The current stream number
     */
    public int getCurrentStreamNumber() {
        // 0xFF and 0xFFF from the subclass both become -1.
        int stream_num = readCurrentStream();
        if (stream_num == 0xFF) {
            return -1;
        }
        if (stream_num == 0xFFF) {
            return -1;
        }
        if( debug){
            new StringBuffer().append("StreamNumber = ").append(stream_num).toString();
        }
        return stream_num;
    }

    public String[] listAvailableLanguages() {
        String available_languages[] = null;
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:{
            break;
        }
        default:
            if(DebugConfig.isSafeMode()){
                Logger2.printStackTrace( new Exception().getStackTrace());
            }
            return null;
        }
        BDLocator locator = player.getCurrentLocator();
        available_languages = listLanguages(locator.getPlayListId()
                , player.getCurrentPlayItem());
        // A null list from the subclass becomes an empty array, whereas a wrong player state
        // returns null.
        if (available_languages == null) {
            if( DebugConfig.isSafeMode() ){
                Logger2.error("Can't get available language list!!");
            }
            return new String[ 0];
        }
        ArrayList list = new ArrayList();
        // Drops repeats but keeps first-seen order, e.g. {"eng","jpn","eng"} becomes
        // {"eng","jpn"}.
        for (int i = 0; i < available_languages.length; ++i) {//filter
            if (!list.contains(available_languages[i])) {
                list.add(available_languages[i]);
            }
        }
        available_languages = (String[]) list.toArray( new String[0]);
        
        if( debug){
            if( null != available_languages){
                for( int i=0; i< available_languages.length; i++){
                    new StringBuffer().append("language[").append(i).append("] = ").append(available_languages[ i]).toString();
                }
            }
        }
        return available_languages;
    }
    /**
     * retrieve an array containing all the separate stream numbers in the control.
     * @return An array of stream numbers ranging from 1..n (n being the number of streams in the control)
     */
    public int[] listAvailableStreamNumbers() {
        switch( player.getState()){
        case Controller.Prefetched:
        case Controller.Started:{
            break;
        }
        default:
            if(DebugConfig.isSafeMode()){
                Logger2.printStackTrace( new Exception().getStackTrace());
            }
            return null;
        }
        BDLocator l = player.getCurrentLocator();
        int n_totalstreams = countStreams(l.getPlayListId(), player.getCurrentPlayItem());
        // Numbers run 1..n, e.g. a count of 3 gives {1, 2, 3}. A negative count makes this
        // allocation throw NegativeArraySizeException.
        int retval[] = new int[n_totalstreams];
        for (int n = 0; n < n_totalstreams; n++) {
            retval[n] = n+1;
            if( debug){
                new StringBuffer().append("Stream[").append(n).append("] = ").append(retval[n]).toString();
            }
        }
        return retval;
    }
    /**
     * Select the default language for this control.
     * @return The language that has been selected
     * @throws NotAuthorizedException If the application does not have the permission to select the stream tothis control
     */
    public String selectDefaultLanguage() throws NotAuthorizedException{
        int streamNumber = defaultStream();
        try{
            // An unavailable stream yields an empty string instead of an exception.
            selectStreamNumber( streamNumber);
        }catch( StreamNotAvailableException e){
            if( debug){
                new StringBuffer().append("StreamNotAvailableException = ").append(e).toString();
            }
            return "";
        }
        String result = getCurrentLanguage();
        if( debug){
            new StringBuffer().append("SelectDefaultLanguage = ").append(result).toString();
        }
        return result;
    }
    /**
     * @param language - The language that should be selected.
     * @throws NotAuthorizedException If the application does not have
     * the permission to select the stream tothis control
     * @throws LanguageNotAvailableException if the language is not found
     **/
    public void selectLanguage(String language) throws LanguageNotAvailableException, NotAuthorizedException {
        if( debug){
            new StringBuffer().append(this).append(" SelectLanguage(").append(language).append(")").toString();
        }
        String[] languages = listAvailableLanguages();
        // null here means the player is not Prefetched or Started.
        if (languages == null || languages.length == 0) {
            throw(new LanguageNotAvailableException());
        }
        languages = listLanguages(player.getCurrentLocator().getPlayListId(), player.getCurrentPlayItem());
        for (int n = 0; n < languages.length; ++n) {
            // language must be non-null. Matching is exact and case-sensitive, and position n of
            // the full list (repeats kept) selects stream n+1.
            if (language.equals(languages[n])) {
                try {
                    selectStreamNumber(n + 1);
                } catch (StreamNotAvailableException ex) {
                    MediaErrors.logError("StreamSelectImpl selectLanguage" + ex);
                    throw(new LanguageNotAvailableException());
                }
                return;
            }
        }
        
        if( debug){
            new StringBuffer().append("LanguageNotAvailableException for language = ").append(language).toString();
        }
        throw(new LanguageNotAvailableException());
    }
    /**
     * Select a stream of the control.
     * @param streamNumber The number of the stream to be selected.
     * @throw StreamNotAvailableException if the stream number is not available in the control
     **/
    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException {
        if( debug){
            new StringBuffer().append(this).append(" SelectStream(").append(streamNumber).append(")").toString();
        }
        selectStream(streamNumber);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName()).append(":OwnerPlayer<").append(player).append(">");
        return sb.toString();
    }
    
    /**
     * May return null; listAvailableLanguages turns that into an empty array.
     */
    protected abstract String[] listLanguages( int playlistNum, int playitemNum);
    protected abstract int countStreams( int playlistNum, int playitemNum);    
    /**
     * Returns the raw stream number; 0xFF and 0xFFF are the values the base maps to -1.
     */
    protected abstract int readCurrentStream();
    protected abstract int defaultStream();
    protected abstract void selectStream( int stream) throws StreamNotAvailableException;
    protected abstract String getLanguageName( int streamNumber);
}
