package org.dvb.ui;

import java.awt.Color;

/**
 * A colour with an alpha value.
 */
public class DVBColor extends Color {

	public DVBColor(Color c) {
		super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
	}
}
