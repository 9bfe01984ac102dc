package org.bluray.media;

import org.bluray.ti.CodingType;
import org.davic.media.LanguageControl;
import org.dvb.media.SubtitleListener;

/**
 * Subtitle stream, language and style selection; the standard takes the on/off and listener
 * methods from the DAVIC SubtitlingLanguageControl and DVB SubtitlingEventControl.
 */
public interface SubtitlingControl extends LanguageControl {
    public int getCurrentStreamNumber();

    public int[] listAvailableStreamNumbers();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;

    public boolean isSubtitlingOn();

    public boolean setSubtitling(boolean on);

    public void addSubtitleListener(SubtitleListener listener);

    public void removeSubtitleListener(SubtitleListener listener);

    public CodingType getCurrentSubtitleType();

    public void selectSubtitle(int number) throws StreamNotAvailableException;

    public int getSubtitleStyle()
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public void setSubtitleStyle(int style)
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public boolean isPipSubtitleMode();

    public boolean setPipSubtitleMode(boolean on);
}
