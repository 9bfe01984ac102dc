/*
 * Media control for querying and choosing a stream language, with languages passed as strings.
 */
package org.davic.media;

import javax.media.Control;

/**
 * Language selection, shared by the audio and subtitle stream controls.
 */
public interface LanguageControl extends Control {
	public String getCurrentLanguage();

	public String[] listAvailableLanguages();

	public String selectDefaultLanguage() throws NotAuthorizedException;

	/**
	 * Besides NotAuthorizedException, which selectDefaultLanguage also declares, this call can
	 * fail with LanguageNotAvailableException.
	 */
	public void selectLanguage(String language)
			throws LanguageNotAvailableException, NotAuthorizedException;
}
