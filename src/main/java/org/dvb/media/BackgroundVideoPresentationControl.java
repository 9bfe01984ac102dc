package org.dvb.media;

import javax.media.Control;

/**
 * Positions and scales the background video.
 */
public interface BackgroundVideoPresentationControl extends Control {

	public boolean setVideoTransformation(VideoTransformation t);

	public VideoTransformation getVideoTransformation();

	public VideoTransformation getClosestMatch(VideoTransformation t);
}
