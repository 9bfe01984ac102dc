/*
 * A player control that lets subtitle listeners be registered and removed as a pair; it declares
 * nothing beyond that registration.
 */
package org.dvb.media;

import javax.media.Control;

/**
 * Tells SubtitleListeners when subtitles become available or are selected.
 */
public interface SubtitlingEventControl extends Control {

	public void addSubtitleListener(SubtitleListener listener);

	public void removeSubtitleListener(SubtitleListener listener);
}
