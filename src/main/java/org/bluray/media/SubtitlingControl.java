/*
 * Picks the subtitle stream by number, either through selectStreamNumber or selectSubtitle, and
 * reports its CodingType. The style getter and setter can fail with
 * TextSubtitleNotAvailableException or SubtitleStyleNotAvailableException. isPipSubtitleMode reads
 * the picture-in-picture subtitle mode, and setPipSubtitleMode returns a boolean result.
 */
package org.bluray.media;

import org.bluray.ti.CodingType;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitlingEventControl;

/**
 * Subtitle stream, language and style selection; the on/off and listener methods come from the
 * DAVIC SubtitlingLanguageControl and DVB SubtitlingEventControl.
 */
public interface SubtitlingControl extends SubtitlingLanguageControl, SubtitlingEventControl {
    public int getCurrentStreamNumber();

    public int[] listAvailableStreamNumbers();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;

    public CodingType getCurrentSubtitleType();

    public void selectSubtitle(int number) throws StreamNotAvailableException;

    public int getSubtitleStyle()
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public void setSubtitleStyle(int style)
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public boolean isPipSubtitleMode();

    public boolean setPipSubtitleMode(boolean on);
}
