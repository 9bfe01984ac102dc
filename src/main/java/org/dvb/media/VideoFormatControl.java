/*
 * A player control that reports the decoded video's aspect ratio, active format, decoder
 * conversion and display ratio, and registers VideoFormatListeners for format events.
 */
package org.dvb.media;

import javax.media.Control;

/**
 * Reports the format of the decoded video and how it is shown.
 */
public interface VideoFormatControl extends Control {

	/**
	 * Aspect ratio codes; only 4:3 (2) and 16:9 (3) are named here.
	 */
	public static final int ASPECT_RATIO_4_3 = 2;

	public static final int ASPECT_RATIO_16_9 = 3;

	public int getAspectRatio();

	public int getActiveFormatDefinition();

	public int getDecoderFormatConversion();

	public VideoTransformation getVideoTransformation(int videoFormat);

	public int getDisplayAspectRatio();

	public boolean isPlatform();

	public void addVideoFormatListener(VideoFormatListener l);

	public void removeVideoFormatListener(VideoFormatListener l);
}
