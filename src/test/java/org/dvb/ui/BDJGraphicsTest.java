/*
 * Tests that the platform graphics turns each drawing call into an int array handed to
 * DrawCapture. The first value tells the primitive apart, for example 260 for fillRect and 269 for
 * drawLine. It is followed by the capture's id, the clip as absolute corners, the colour, the
 * composite rule (AWT's SRC is 2, SRC_OVER 3) and the shape's absolute coordinates. A fresh
 * capture of 200 by 100 is made for each test, so the default clip is 0, 0, 200, 100.
 */
package org.dvb.ui;

import static org.junit.Assert.*;

import java.awt.AlphaComposite;
import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import org.junit.Test;

import testsupport.DrawCapture;

/** The platform graphics (java.awt.BDJGraphics) encodes each primitive as a native draw command. */
public class BDJGraphicsTest {
	private final DrawCapture d = new DrawCapture(200, 100);

	@Test
	public void originAndClipAreAbsoluteAndClippedShapesAreDropped() {
		d.g.translate(10, 20);
		d.g.clipRect(0, 0, 50, 40);
		d.g.setColor(new DVBColor(0x80010203, true));
		d.g.fillRect(5, 5, 10, 10);
		// After translate(10, 20) the clip runs from 10,20 to 60,60, and fillRect(5, 5, 10, 10)
		// becomes the corners 15,25 and 25,35.
		assertArrayEquals(new int[] { 260, d.id, 10, 20, 60, 60, 0x80010203, 3, 15, 25, 25, 35 }, d.last());
		d.g.drawLine(30, 1, 0, 2);
		// drawLine(30, 1, 0, 2) gives the translated end points 40,21 and 10,22 unchanged, not
		// sorted into corners.
		assertArrayEquals(new int[] { 269, d.id, 10, 20, 60, 60, 0x80010203, 3, 40, 21, 10, 22 }, d.last());
		d.g.fillRect(60, 0, 5, 5);
		// At 70,20 the rectangle lies right of the clip's edge at x 60, so no command is sent.
		assertEquals(2, d.commands.size());
	}

	@Test
	public void clearRectCarriesTheClippedAreaAndNoColour() {
		d.g.clipRect(0, 0, 50, 50);
		d.g.clearRect(40, 40, 20, 20);
		// clearRect(40, 40, 20, 20) would reach 60,60, so it is cut to 50,50 by the clip; the
		// command has no colour or rule field.
		assertArrayEquals(new int[] { 256, d.id, 0, 0, 50, 50, 40, 40, 50, 50 }, d.last());
	}

	@Test
	public void drawStringSendsTopResolvedFamilyAndTextWithoutNewlines() {
		d.g.setFont(new Font("monospaced", Font.ITALIC, 20));
		d.g.drawString("a\nb", 3, 40);
		int[] c = d.last();
		// The newline is dropped, and y 40 is taken as the baseline and moved up to 24 for the
		// top.
		assertEquals("3,24:ab", d.strings().get(0));
		assertEquals(20, c[10]);
		assertEquals(Font.ITALIC, c[11]);
		assertEquals("Courier New", new String(new char[] { (char) c[14], (char) c[15], (char) c[16], (char) c[17], (char) c[18], (char) c[19], (char) c[20], (char) c[21], (char) c[22], (char) c[23], (char) c[24] }));
		// The count appears to be 11 characters of "Courier New", 2 of "ab" and 14 leading values.
		assertEquals(11 + 2 + 14, c.length);
	}

	@Test
	public void compositeAlphaScalesColourAndImageAlpha() throws Exception {
		DVBBufferedImage src = new DVBBufferedImage(4, 3);
		int srcId = BDJBackdoor.getImageID(src);
		d.g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
		d.g.setColor(Color.red);
		d.g.drawRect(0, 0, 10, 10);
		// Red's alpha 0xff scaled by 0.5 gives 0x7f, and the rule is SRC.
		assertArrayEquals(new int[] { 259, d.id, 0, 0, 200, 100, 0x7fff0000, 2, 0, 0, 10, 10 }, d.last());
		assertTrue(d.g.drawImage(src, 1, 2, null));
		// An image carries white with the composite's alpha 0x80 in place of a colour, followed by
		// its corners: 1,2 to 5,5 for the 4 by 3 image.
		assertArrayEquals(new int[] { 257, d.id, 0, 0, 200, 100, 0x80ffffff, 2, srcId, 1, 2, 5, 5 }, d.last());
		d.g.drawImage(src, 0, 0, 8, 6, 1, 1, 3, 3, Color.blue, null);
		// The background colour is sent first as an opaque fillRect over the target rectangle, so
		// commands holds one more entry before the image.
		assertArrayEquals(new int[] { 260, d.id, 0, 0, 200, 100, 0xff0000ff, 2, 0, 0, 8, 6 }, (int[]) d.commands.get(2));
		// The scaled form sends both the target and the source rectangle as corners.
		assertArrayEquals(new int[] { 258, d.id, 0, 0, 200, 100, 0x80ffffff, 2, srcId, 0, 0, 8, 6, 1, 1, 3, 3 }, d.last());
	}

	@Test
	public void onlyClearSrcAndSrcOverAreAccepted() throws Exception {
		DVBGraphics g = (DVBGraphics) d.g;
		g.setDVBComposite(DVBAlphaComposite.getInstance(DVBAlphaComposite.SRC, 0.25f));
		assertEquals(DVBAlphaComposite.getInstance(DVBAlphaComposite.SRC, 0.25f), g.getDVBComposite());
		try {
			// DstIn is refused, and the rule stays SRC.
			g.setDVBComposite(DVBAlphaComposite.DstIn);
			fail();
		} catch (UnsupportedDrawingOperationException e) {
		}
		assertEquals(DVBAlphaComposite.SRC, g.getDVBComposite().getRule());
	}

	@Test
	public void polygonPointsAreTranslatedInACopy() {
		int[] xs = { 0, 10 }, ys = { 0, 5 };
		d.g.translate(1, 2);
		d.g.fillPolygon(xs, ys, 2);
		// The two points are sent translated by 1,2 after the point count 2.
		assertArrayEquals(new int[] { 268, d.id, 0, 0, 200, 100, 0xff000000, 3, 2, 1, 2, 11, 7 }, d.last());
		// The caller's array keeps its values, so the translation is applied to a copy.
		assertArrayEquals(new int[] { 0, 10 }, xs);
	}

	@Test
	public void aCopyHasItsOwnClipAndDrawsNothingOnceDisposed() {
		Graphics c = d.g.create();
		c.setClip(0, 0, 5, 5);
		d.g.fillRect(0, 0, 10, 10);
		// Field 4 is the clip's right edge: 200 for the original and 5 for the copy, so the copy's
		// setClip did not change the original.
		assertEquals(200, d.last()[4]);
		c.fillRect(0, 0, 10, 10);
		assertEquals(5, d.last()[4]);
		c.dispose();
		c.fillRect(0, 0, 10, 10);
		// A disposed copy sends nothing, so the count stays at the two commands above.
		assertEquals(2, d.commands.size());
	}
}
