/*
 * Plays an interactive audio clip through a native media helper, under a BasePlayer clock.
 * syncStartImp waits until the requested time-base time, then starts playback either open-ended or
 * bounded by a set stop time, picking the clip by file path, in-memory bytes or sound id from the
 * AudioDataSource. Media time is derived from the shared time base rather than queried natively,
 * and event 20 for this player's resource is checked against the stop time and duration to end
 * playback. Rate is fixed at 1.0 and there is no visual component.
 */
package com.britetec;

import com.jalderen.control.MediaTimePosition;
import com.jalderen.control.PanningControlImpl;
import com.jalderen.control.PrimaryAudioControl2;
import com.prinerex.Logger2;
import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;

import java.awt.Component;
import java.io.IOException;

import javax.media.Clock;
import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

public class AudioClipPlayer extends BasePlayer {
    public AudioClipPlayer(MainXletContext context) {
        super(context);

        // Verbosity level for debug text: level 3 and above covers event handling, level 4 and
        // above also covers timing, play and stop paths.
        DEBUG_MODE = DebugConfig.getBufferSize();
    }

    /**
     * Only event 20 is acted on, and only when its first parameter matches this player's resource
     * ID; other events and other resources are ignored.
     */
    public void doReceiveEvent(int nEventID, long nParam1, long nParam2) {
        switch (nEventID) {
        case 20:
            int nResID = (int)nParam1;
            if (m_ResourceID == nResID) {
                final long nDuration = getDurationImp();
                final long nMediaTime = getMediaTimeImp();
                if (3 <= DEBUG_MODE)
                    // debug text is built but not logged
                    new StringBuffer().append(
                            "duration = ").append(
                            nDuration).append(
                            ", mediatime = ").append(
                            nMediaTime).append(
                            ", TimeBaseStartTime = ").append(
                            this.m_TimeBaseStartTime).toString();
               
                // A set stop time takes precedence over the end of media, and both checks add the
                // 20 ms Inaccuracy so an event that arrives slightly early still counts.
                if (Clock.RESET != m_StopTime && nMediaTime + Inaccuracy - m_StopTime.getNanoseconds() >= 0) {
                    stop(1001, m_StopTime.getNanoseconds());
                } else {
                    // Example: duration 5,000,000,000 ns and media time 4,985,000,000 ns give
                    // 4,985,000,000 + 20,000,000 - 5,000,000,000 = 5,000,000 >= 0, so end of media
                    // is handled.
                    if (nMediaTime + Inaccuracy - nDuration >= 0) {
                        handleEndOfMedia(getDurationImp());
                    } else {
                        if (3 <= DEBUG_MODE)
                            // debug text is built but not logged
                            new StringBuffer().append(
                                "ignore event: Audio(").append(
                                nResID).append(
                                "), EndTime(").append(
                                getMediaTimeImp()).append(
                                ")").toString();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Rate is fixed; setRateImp likewise returns 1.0 whatever rate is requested.
     */
    public float getRate() {
        return 1.0f;
    }

    /**
     * A mute failure is only logged through reportError, without the stack trace that checkError
     * adds.
     */
    public void setMute(boolean val) {
         int result = m_MediaHelper.setMute(2, m_ResourceID, val);
         MediaErrors.reportError(result);
    }

    public String toString() {
        return new StringBuffer().append(
                    "AudioClipPlayer@").append(
                    Integer.toHexString(hashCode())).append(
                    "(").append(
                    m_ResourceID).append(
                    " - ").append(
                    m_DataSource).append(
                    ")").toString();
    }

    /**
     * Each control is registered under its interface name and is given this player and the shared
     * event manager.
     */
    protected void createControls() {
        m_ControlMap.put("javax.media.GainControl", new PrimaryAudioControl2(this, m_EventManager));
        m_ControlMap.put(
            "org.davic.media.MediaTimePositionControl", new MediaTimePosition(this, m_EventManager));
        m_ControlMap.put(
            "org.bluray.media.PanningControl", new PanningControlImpl(this, m_EventManager));
    }

    protected long getDefaultMediaStartTime() {
        return 0;
    }

    /**
     * Duration is asked of the data source on every call, in nanoseconds, and is not cached.
     */
    protected long getDurationImp() {
        long duration = m_DataSource.getDuration().getNanoseconds();
        if (4 <= DEBUG_MODE)
            // debug text is built but not logged
            new StringBuffer().append(
                    "audio duration = ").append(
                    duration).toString();
        return duration;
    }

    /**
     * Media start time plus the time-base nanoseconds elapsed since m_TimeBaseStartTime, clamped
     * to the duration: start 0, 3,000,000,000 ns elapsed and a 2,000,000,000 ns duration give
     * 2,000,000,000.
     */
    protected long getMediaTimeImp() {
        long duration = getDurationImp();
        long MediaTime = getMediaStartTime() + m_TimeBase.getNanoseconds() - m_TimeBaseStartTime;
        
        if (MediaTime > duration) {
            MediaTime = duration;
        }
        
        if (4 <= DEBUG_MODE) {
            // At level 4 only, the native interactive-audio state is read to compare against the
            // derived time; a state of 0 skips the comparison, 16777215 is logged as a failure to
            // read it, and the returned value is never changed here.
            int nState = m_MediaHelper.getInteractiveAudioPBState(m_ResourceID);
            // If Audio is in InteractiveAudio as paramter, check the PBState
            if (0 != nState) {
                if (16777215 == nState) {
                    Logger2.error("can not get PBState");
                } else {
                    long navTime = m_MediaHelper.getIACurrentNanosecondTime(m_ResourceID);
                    if (-1 == navTime) {
                        Logger2.error("can't get time of IA");
                    } else {
                        // debug text is built but not logged
                        new StringBuffer().append(
                                "current time = ").append(
                                MediaTime).append(
                                ", time from nav is ").append(
                                navTime).toString();
                    }
                }
            }
            new StringBuffer().append(
                    "media time = ").append(
                    MediaTime).toString();
        }
        return MediaTime;
    }

    protected long getStartLatencyImp() {
        return 0;
    }

    protected Component getVisualComponentImp() {
        return null;
    }
    
    /**
     * The source is chosen in a fixed order: file path first, then clip bytes, then a sound id
     * other than -1; setSourceByte clears the other two so bytes are used. If none is set, nothing
     * plays and nResult stays 0, which isValidResult accepts.
     */
    protected void playAtTime(long nStartTime) {
        if (4 <= DEBUG_MODE) {
            // debug text is built but not logged
            new StringBuffer().append(
                    "Audio Player Start: ").append(
                    m_DataSource.getLocator()).toString();
        }
        int nResult = 0;
        if (null != ((AudioDataSource) m_DataSource).getAudioFilePath()) { // audio file
            nResult = m_MediaHelper.playInteractiveAudioByPath(m_ResourceID, 
                    ((AudioDataSource) m_DataSource).getAudioFilePath());
        } else if (null != ((AudioDataSource) m_DataSource).getAudioClipData()) { //audio data
            nResult = m_MediaHelper.playInteractiveAudio(m_ResourceID,
                    ((AudioDataSource) m_DataSource).getAudioClipData());
        } else if (-1 != ((AudioDataSource) m_DataSource).getSoundId()) { // sound id
            nResult = m_MediaHelper.playInteractiveAudioBySoundId(m_ResourceID,
                    ((AudioDataSource) m_DataSource).getSoundId());
        } else {
            if (4 <= DEBUG_MODE) {
                // debug text is built but not logged
                new StringBuffer().append(
                        this).append(" no data!!!").toString();
            }
        }
        // A negative native code is logged once with its value, without a stack trace.
        if (!MediaErrors.isValidResult(nResult)) {
            String strErrCode = new StringBuffer().append(
                    "AudioClipPlayer hookPlayAtBeginning error:").append(
                    nResult).toString();            
            MediaErrors.logError(strErrCode);
        }
    }
    
    /**
     * Same source precedence as playAtTime, but the start and stop times are passed so the native
     * side bounds playback to that period.
     */
    protected void playInPeriod(long nStartTime, long nStopTime) {
        int nResult = 0;
        if (null != ((AudioDataSource) m_DataSource).getAudioFilePath()) { // audio file
            nResult = m_MediaHelper.playInteractiveAudioAtTimeByPath(m_ResourceID, 
                    ((AudioDataSource) m_DataSource).getAudioFilePath(), 
                    nStartTime, 
                    nStopTime);
        } else if (null != ((AudioDataSource) m_DataSource).getAudioClipData()) {
            nResult = m_MediaHelper.playInteractiveAudioAtTime(m_ResourceID,
                    ((AudioDataSource) m_DataSource).getAudioClipData(),
                    nStartTime,
                    nStopTime);
        } else if (-1 != ((AudioDataSource) m_DataSource).getSoundId()) {
            nResult = m_MediaHelper.playInteractiveAudioAtTimeBySoundId(m_ResourceID,
                    ((AudioDataSource) m_DataSource).getSoundId(),
                    nStartTime,
                    nStopTime);
        }
        MediaErrors.checkError(nResult);
    }

    protected float setRateImp(float rate) {
        return (float) 1.0;
    }

    /**
     * The source must be an AudioDataSource, since the play paths cast m_DataSource to it.
     */
    protected void setSourceImp(DataSource source) throws IOException,
            IncompatibleSourceException {
        if (!(source instanceof AudioDataSource)) {
            throw new IncompatibleSourceException(
                    "Unsupport data source type");
        }
        String audioPath = ((AudioDataSource) source).getAudioFilePath();
        if (audioPath != null) {
            // A file-path source is loaded into the native buffer up front; a negative result is
            // logged but does not reject the source.
            final int nResult = m_MediaHelper.loadAudioFileToBuffer(audioPath);
            MediaErrors.checkError(nResult);
        }

        // Settings locators select no clip path, bytes or sound id, so their duration is unknown;
        // returning here keeps them from being rejected below.
        if ((source.getLocator()).toString().endsWith(
                "AUDIO_SOURCE_SETTING")) {
            // don't check duration in this case.
            return;
        }
        // Identity comparison works because AudioDataSource returns this same DURATION_UNKNOWN
        // constant when it finds no duration.
        if (source.getDuration() == DURATION_UNKNOWN) {
            throw new IncompatibleSourceException(
                    "Can't get duration");
        }
    }

    protected void stopImp(int errCode) {
        // Resource ID 255 returns without calling the native stop.
        if ((255 == m_ResourceID)) {
            return;
        }
        if (4 <= DEBUG_MODE) {
            // debug text is built but not logged
            new StringBuffer().append(
                    "Audio Player(").append(
                    m_DataSource.getLocator()).append(
                    ") calls hookStop()").toString();
        }
        
        final int nResult = m_MediaHelper.stopInteractiveAudio(m_ResourceID
                );
        MediaErrors.checkError(nResult);
    }

    protected boolean syncStartImp(long syncTimebaseTime) {
        boolean rtn = true;
        // Nanosecond gap to the target time, converted to microseconds here and to milliseconds
        // for Thread.sleep: a target 50,000,000 ns ahead gives 50,000 µs and a 50 ms sleep. A
        // target already passed starts playback at once.
        long sleepMicroSecond = (syncTimebaseTime -  m_TimeBase.getNanoseconds()) / 1000;
        if (sleepMicroSecond > 0) {
            try {
                Thread.sleep(sleepMicroSecond / 1000);
            } catch (InterruptedException e) {
                // An interrupted wait is logged and playback still starts, possibly early.
                Logger2.printStackTrace(e.getStackTrace());
            }
        }
        // With a stop time set, the native side plays only up to it; otherwise playback runs until
        // event 20 reports the end.
        if (Clock.RESET != m_StopTime) {
            playInPeriod(this.getMediaStartTime(), m_StopTime.getNanoseconds());
        } else {
            playAtTime(getMediaStartTime());
        }
        // Presentation is signalled right after the native start call, whatever its result, and
        // the method always returns true.
        notifyMediaPresented();
        return rtn;
    }

    /**
     * 20,000,000 ns of tolerance used when comparing media time with the stop time and the
     * duration.
     */
    private static final long Inaccuracy = 5 * 1000 * 1000 * 4; // 20ms

}
