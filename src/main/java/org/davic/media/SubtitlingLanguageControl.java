/*
 * Adds a subtitle on/off state to language selection, read by isSubtitlingOn and set by
 * setSubtitling.
 */
package org.davic.media;

/**
 * Language selection of the subtitles, and turning them on or off.
 */
public interface SubtitlingLanguageControl extends LanguageControl {
	public boolean isSubtitlingOn();

	public boolean setSubtitling(boolean on);
}
