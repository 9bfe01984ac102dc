/*
 * Transformations go in and out as VideoTransformation values; setting one reports a boolean
 * result, and getClosestMatch maps a requested value to another.
 */
package org.dvb.media;

/**
 * Positions and scales the background video.
 */
public interface BackgroundVideoPresentationControl extends VideoPresentationControl {

	public boolean setVideoTransformation(VideoTransformation t);

	public VideoTransformation getVideoTransformation();

	public VideoTransformation getClosestMatch(VideoTransformation t);
}
