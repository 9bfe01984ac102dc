/*
 * Adds stream numbers to the DAVIC audio language control: list them, read the current one, and
 * select another.
 */
package org.bluray.media;

import org.davic.media.AudioLanguageControl;

/**
 * Stream and language selection.
 */
public interface PrimaryAudioControl extends AudioLanguageControl {
    public int getCurrentStreamNumber();

    public int[] listAvailableStreamNumbers();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;
}
