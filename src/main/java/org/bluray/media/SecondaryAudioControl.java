/*
 * Adds the same stream-number methods as PrimaryAudioControl to the DAVIC LanguageControl;
 * selection can throw StreamNotAvailableException.
 */
package org.bluray.media;

import org.davic.media.LanguageControl;

/**
 * Stream and language selection.
 */
public interface SecondaryAudioControl extends LanguageControl {
    public int getCurrentStreamNumber();

    public int[] listAvailableStreamNumbers();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;
}
