package org.bluray.media;

import javax.media.Control;

import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

/**
 * Stream and language selection; the standard takes the language methods from the DAVIC
 * AudioLanguageControl.
 */
public interface SecondaryAudioControl extends Control {
    public int getCurrentStreamNumber();

    public int[] listAvailableStreamNumbers();

    public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException;

    public String getCurrentLanguage();

    public String[] listAvailableLanguages();

    public String selectDefaultLanguage() throws NotAuthorizedException;

    public void selectLanguage(String language)
            throws LanguageNotAvailableException, NotAuthorizedException;
}
