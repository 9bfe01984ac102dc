/*
 * Describes an audio clip or Blu-ray playlist source for the media players; subclasses supply only
 * the protocol. connect maps that protocol to a content type and, for "audio/bd", parses the
 * locator into a file path, a sound id or a path from CachePaths, while raw bytes come only from
 * setSourceByte. getDuration then asks the native media helper using whichever of these is set,
 * and start fails until connect has set a non-empty content type. The three clip fields are
 * alternatives: each path that sets one clears the others.
 */
package com.britetec;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;
import com.cyritra.signing.CachePaths;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public abstract class AudioDataSource extends DataSource {
    /**
     * True when DebugConfig.getRetryCount() is non-zero; it only gates building debug text.
     */
    protected static final boolean DEBUG = 0 != DebugConfig
            .getRetryCount();

    private byte[] m_abyAudioClipData = null;

    private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper
            .getInstance();

    /**
     * -1 means no sound id; the player and getAudioDuration test against it.
     */
    private int m_nSoundId = -1;

    private String m_strAudioFilePath = null;

    private String m_strContentType = "";

    // Audio Data
    public static final String SourceProtocol_AudioData = "AudioByte";
    // Audio File
    public static final String SourceProtocol_AudioFile = "file";
    // Blu-ray disc source
    public static final String SourceProtocol_BD = "bd";

    /**
     * Must run before start or getDuration, since both depend on the content type set here; a null
     * protocol or an unparseable bd locator fails with IOException.
     */
    public void connect() throws IOException {
        String strProtocol = getSourceProtocol();
        // no protocol
        if (null == strProtocol) {
            throw new IOException();
        }
        if (SourceProtocol_BD.equals(strProtocol)) {
            BDLocator bdLocator;
            MediaLocator mediaLocator = getLocator();
            String strLocator = mediaLocator.toExternalForm();
            try {
                bdLocator = new BDLocator(strLocator);
            } catch (InvalidLocatorException e) {
                m_strContentType = "";
                throw new IOException();
            }
            
            // Playlist items become "video/bd" and are checked against the current title unless
            // headless mode is on, an inaccessible playlist throwing InvalidPlayListException that
            // names its MPLS file; other bd locators are treated as audio.
            if (bdLocator.isPlayListItem()) {
                m_strContentType = "video/bd";

                int nTitleNum = BDJTitleInfoHelper.getCurrentTitleNumber();
                int nPlayListId = bdLocator.getPlayListId();
                // check Title Number
                if (!BDJTitleInfoHelper.isPlayListAccessible(nTitleNum, nPlayListId) &&
                        !DebugConfig.isHeadlessMode()) {
                    throw new InvalidPlayListException(new StringBuffer().append(
                            "\\VFS\\BDMV\\PLAYLIST\\").append(
                            StringUtil.formatPadded(nPlayListId, 5)).append(
                            ".MPLS").toString());
                }
            } else {
                m_strContentType = "audio/bd";
            }
        } else if (SourceProtocol_AudioFile.equals(strProtocol)) {
            m_strContentType = "audio/bd";
        } else if (SourceProtocol_AudioData.equals(strProtocol)) {
            m_strContentType = "audio/data";
        } else {
            m_strContentType = "";
        }
        // Only "audio/bd" leads to locator parsing; "audio/data" relies on bytes already given
        // through setSourceByte.
        parseData(m_strContentType);
        if (DEBUG)
            // debug text is built but not logged
            new StringBuffer().append(
                    "Content Type: ").append(
                    m_strContentType).toString();
    }

    /**
     * Clearing the content type makes a later start fail and getDuration return unknown until
     * connect runs again.
     */
    public void disconnect() {
        m_strContentType = "";
    }

    public byte[] getAudioClipData() {
        return m_abyAudioClipData;
    }

    public String getAudioFilePath() {
        return m_strAudioFilePath;
    }

    public String getContentType() {
        return m_strContentType;
    }

    public Object getControl(String name) {
        return null;
    }
    
    public Object[] getControls() {
        return new Object[0];
    }

    /**
     * Example: connect with the "file" protocol sets "audio/bd", so the duration comes from the
     * file path; an empty type gives DURATION_UNKNOWN.
     */
    public Time getDuration() {
        if ("video/bd".equals(m_strContentType)) {
            return getPlaylistDuration();
        }
        if ("audio/bd".equals(m_strContentType) || 
                "audio/data".equals(m_strContentType)) {
            return getAudioDuration();
        }
        return DURATION_UNKNOWN;
    }

    public int getSoundId() {
        return m_nSoundId;
    }

    /**
     * Clearing the path and sound id makes the byte branch win here and in the player's play
     * methods, which test the path first.
     */
    public void setSourceByte(byte[] audioData) {
        m_abyAudioClipData = audioData;
        m_strAudioFilePath = null;
        m_nSoundId = -1;
    }
    
    public void start() throws IOException {
        if (m_strContentType.equals("")) {
            throw new IOException();
        }
    }

    public void stop() throws IOException {
    }
    
    /**
     * Same precedence as the player: path, then bytes, then sound id; -1 from the helper, or no
     * source at all, gives DURATION_UNKNOWN.
     */
    private Time getAudioDuration() {
        long lDuration = -1;
        
        if (null != m_strAudioFilePath) {
            lDuration = m_mediaHelper
            .getInteractiveAudioDurationFromPath(m_strAudioFilePath);
        } else if (null != m_abyAudioClipData) {
            lDuration = m_mediaHelper
                .getInteractiveAudioDurationFromBuffer(m_abyAudioClipData);
        } else if (-1 != m_nSoundId) {
            lDuration = m_mediaHelper
                .getInteractiveAudioDurationBySoundId(m_nSoundId);
        }
        
        if (-1 == lDuration) {
            return AudioClipPlayer.DURATION_UNKNOWN;
        }
        return new Time(lDuration);
    }

    /**
     * Any exception, including a bad locator, falls back to DURATION_UNKNOWN; the stack trace is
     * printed only in safe mode.
     */
    private Time getPlaylistDuration() {
        Time duration = Duration.DURATION_UNKNOWN;

        try {
            BDLocator bdLoc = new BDLocator(getLocator().toExternalForm());
            long lDur = m_mediaHelper.getPlayListInfo(4098,
                bdLoc.getPlayListId(), null);
            
            if (lDur != -1) {
                duration = new Time(lDur);
            }
        } catch (Exception e) {
            if (DebugConfig.isSafeMode()) {
                Logger2.printStackTrace(e.getStackTrace());
            }
        }

        return duration;
    }

    /**
     * Settings and "file:" locators are recognized before a BDLocator is built, and the settings
     * suffix is checked again on the BD path segments; any other bd locator falls through to
     * AUDIO_SOURCE_BDJAR.
     */
    private String getSourceProtocol(String strLocator)
            throws InvalidLocatorException {
        if (strLocator.endsWith("AUDIO_SOURCE_SETTING")) {
            return "AUDIO_SOURCE_SETTING";
        }
        if (strLocator.startsWith(SourceProtocol_AudioFile + ":")) {
            return SourceProtocol_AudioFile + ":";
        }
        BDLocator bdLocator = new BDLocator(strLocator);
        // check sound id
        if (bdLocator.isSoundItem()) {
            return "AUDIO_SOURCE_SOUNDID";
        }
        // check setting
        String strPT = bdLocator.getPathSegments();
        if (strPT.endsWith("AUDIO_SOURCE_SETTING")) {
            return "AUDIO_SOURCE_SETTING";
        }
        return "AUDIO_SOURCE_BDJAR";
    }

    /**
     * All three alternatives are reset first so nothing from an earlier connect survives; a
     * settings locator leaves them all empty.
     */
    private void parseAudioSource() throws InvalidLocatorException {
        m_strAudioFilePath = null;
        m_nSoundId = -1;
        m_abyAudioClipData = null;

        MediaLocator mLocator = getLocator();
        String strLocator = mLocator.toExternalForm();
        String type = getSourceProtocol(strLocator);
        
        if (DEBUG)
            // debug text is built but not logged
            new StringBuffer().append(
                    "AudioType: ").append(
                    type).toString();
        
        if (type.equalsIgnoreCase(SourceProtocol_AudioFile + ":")) {
            try {
                // Only the URL path is kept, so "file:/a/b.wav" gives "/a/b.wav".
                m_strAudioFilePath = new URL(strLocator).getPath();
            } catch (MalformedURLException e) {
                throw new InvalidLocatorException();
            }
        } else if (type.equalsIgnoreCase("AUDIO_SOURCE_SOUNDID")) {
            m_nSoundId  = new BDLocator(strLocator).getSoundId();
        } else if (type.equalsIgnoreCase("AUDIO_SOURCE_SETTING")) {
            m_strAudioFilePath = null;
        } else if (type.equalsIgnoreCase("AUDIO_SOURCE_BDJAR")) {
            m_strAudioFilePath = CachePaths
                    .buildCachePath(new BDLocator(strLocator));
        }
    }

    /**
     * A bad audio locator is only logged here, so connect still succeeds with no clip selected and
     * getDuration reports unknown.
     */
    private void parseData(String strType) {
        if ("video/bd".equals(strType)){
            return;
        }
        if ("audio/bd".equals(strType)) {
            try {
                parseAudioSource();
            } catch (InvalidLocatorException e) {
                Logger2.printStackTrace(e.getStackTrace());
            }
            return;
        }
    }
    
    /**
     * Compared against the SourceProtocol_ constants in connect; null makes connect fail.
     */
    protected abstract String getSourceProtocol();
}
