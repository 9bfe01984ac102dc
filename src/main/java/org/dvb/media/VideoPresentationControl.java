/*
 * A player control that reports the video's input and output sizes and its active and total areas,
 * each area both as a whole and as the part on screen. It also reports whether clipping is
 * supported, sets and reads the clip region, reports the horizontal and vertical scaling factors,
 * and answers getPositioningCapability with one of the POS_CAP byte codes.
 */
package org.dvb.media;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;

import org.havi.ui.HScreenRectangle;

/**
 * The size, area, clipping and scaling of the video a player presents.
 */
public interface VideoPresentationControl extends Control {

	/**
	 * The POS_CAP codes are bytes returned by getPositioningCapability; 2 is not among them, and
	 * anything unlisted is POS_CAP_OTHER (-1).
	 */
	public static final byte POS_CAP_FULL = 0;

	public static final byte POS_CAP_FULL_IF_ENTIRE_VIDEO_ON_SCREEN = 1;

	public static final byte POS_CAP_FULL_EVEN_LINES = 3;

	public static final byte POS_CAP_FULL_EVEN_LINES_IF_ENTIRE_VIDEO_ON_SCREEN = 4;

	public static final byte POS_CAP_OTHER = -1;

	public Dimension getInputVideoSize();

	public Dimension getVideoSize();

	public HScreenRectangle getActiveVideoArea();

	public HScreenRectangle getActiveVideoAreaOnScreen();

	public HScreenRectangle getTotalVideoArea();

	public HScreenRectangle getTotalVideoAreaOnScreen();

	/**
	 * When this answers false, setClipRegion and getClipRegion are the methods a caller should not
	 * rely on.
	 */
	public boolean supportsClipping();

	public Rectangle setClipRegion(Rectangle clipRect);

	public Rectangle getClipRegion();

	public float[] supportsArbitraryHorizontalScaling();

	public float[] supportsArbitraryVerticalScaling();

	public float[] getHorizontalScalingFactors();

	public float[] getVerticalScalingFactors();

	public byte getPositioningCapability();
}
