/*
 * Colour constructors that pass straight to java.awt.Color, each keeping an alpha value.
 */
package org.dvb.ui;

import java.awt.Color;

/**
 * A colour with an alpha value.
 */
public class DVBColor extends Color {

	public DVBColor(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	public DVBColor(int r, int g, int b, int a) {
		super(r, g, b, a);
	}

	/**
	 * With hasAlpha false, Color ignores the top byte of rgba and sets alpha to 255.
	 */
	public DVBColor(int rgba, boolean hasAlpha) {
		super(rgba, hasAlpha);
	}

	/**
	 * All four components are copied, so the alpha of c is kept rather than reset.
	 */
	public DVBColor(Color c) {
		super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
	}
}
