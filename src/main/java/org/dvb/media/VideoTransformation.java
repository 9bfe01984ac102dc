/*
 * Describes how video is shown: a clip rectangle, horizontal and vertical scale factors and an
 * on-screen position. It also has a pan-and-scan flag that no method here sets, so it stays false.
 */
package org.dvb.media;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

/**
 * 视频变换 BD-J
 */
public class VideoTransformation {

	/**
	 * Identity transform: scale 1 in both directions, position at the origin, and no clip region.
	 */
	public VideoTransformation() {
		m_bPanScan = false;
		m_clipRect = null;
		m_ScalingFactors[0] = 1.0f;
		m_ScalingFactors[1] = 1.0f;
		m_VideoPosition = new HScreenPoint(0.0f, 0.0f);
	}

	public VideoTransformation(Rectangle clipRegion, float horizontalScale, float verticalScale, HScreenPoint videoPosition) {
		m_clipRect = clipRegion;
		m_ScalingFactors[0] = horizontalScale;
		m_ScalingFactors[1] = verticalScale;
		m_VideoPosition = videoPosition;
	}
	
	public Rectangle getClipRegion() {
		return m_clipRect;
	}

	/**
	 * Returns the internal array itself, with index 0 horizontal and 1 vertical, so writes to it
	 * change this object.
	 */
	public float[] getScalingFactors() {
		return m_ScalingFactors;
	}

	public HScreenPoint getVideoPosition() {
		return m_VideoPosition;
	}

	public boolean isPanAndScan() {
		return m_bPanScan;
	}

	public void setClipRegion(Rectangle m_clipRegion) {
		m_clipRect = m_clipRegion;
	}

	public void setScalingFactors(float horizontalScale, float verticalScale) {
		m_ScalingFactors[0] = horizontalScale;
		m_ScalingFactors[1] = verticalScale;
	}

	public void setVideoPosition(HScreenPoint videoPos) {
		m_VideoPosition = videoPos;
	}

	/**
	 * For the default instance the text ends in ":Scaling(1.0, 1.0), VideoPosition(0.0, 0.0),
	 * ClipRegion = null".
	 */
	public String toString() {
		return super.toString()
				+ ":Scaling("
				+ m_ScalingFactors[0]
				+ ", "
				+ m_ScalingFactors[1]
				+ "), VideoPosition("
				+ m_VideoPosition.x
				+ ", "
				+ m_VideoPosition.y
				+ ")"
				+ ", ClipRegion = "
				+ m_clipRect;
	}

	protected Rectangle m_clipRect = null;
	protected float[] m_ScalingFactors = new float[2];
	protected HScreenPoint m_VideoPosition = null;
	protected boolean m_bPanScan = false;

}
