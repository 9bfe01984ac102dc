/*
 * Abstract Graphics2D that adds DVB composite and colour hooks and an int type tag. The tag stays
 * 0 until DVBBufferedImage.createGraphics sets it to the image's type. getBestColorMatch wraps the
 * given colour in a new DVBColor without searching.
 */
package org.dvb.ui;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class DVBGraphics extends Graphics2D {
	private int type = 0;
	protected DVBGraphics() {
		super();
	}

	public abstract void setColor(Color c);

	public abstract void setDVBComposite(DVBAlphaComposite comp)
			throws UnsupportedDrawingOperationException;

	public abstract Color getColor();

	public DVBColor getBestColorMatch(Color c) {
		return new DVBColor(c);
	}

	public abstract DVBAlphaComposite getDVBComposite();

	public abstract int[] getAvailableCompositeRules();

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	public String toString() {
		return super.toString();
	}

}
