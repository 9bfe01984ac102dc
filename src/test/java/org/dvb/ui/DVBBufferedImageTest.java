/*
 * Checks that DVBBufferedImage keeps its pixels and its drawing on a native engine surface, seen
 * through BDJBackdoor image ids and the EngineLog text written between a mark and since. Most work
 * runs inside Platform.inXlet so the image belongs to an xlet, and boot starts the platform once
 * for the class. The tests cover pixel round trips, the draw commands a DVBGraphics emits,
 * subimage copies, bounds and dispose behaviour, and the argument checks of DVBAlphaComposite.
 */
package org.dvb.ui;

import static org.junit.Assert.*;

import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Font;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

/** DVBBufferedImage pixels and drawing live on a native surface. */
public class DVBBufferedImageTest {
	@BeforeClass
	public static void boot() {
		Platform.boot();
	}

	@Test
	public void pixelsWrittenInAnXletAreReadBack() throws Exception {
		int[] px = (int[]) Platform.inXlet(new Callable() {
			public Object call() {
				DVBBufferedImage img = new DVBBufferedImage(4, 3);
				img.setRGB(1, 1, 0x80ff0000);
				// With offset 1 and scansize 2, this setRGB reads rgb[1] for (3,1) and rgb[1+2] =
				// rgb[3] for (3,2), so the 7s are never read.
				img.setRGB(3, 1, 1, 2, new int[] { 7, 0x12345678, 7, 0x9abcdef0 }, 1, 2);
				// getRGB places pixel (x,y) at offset + y*scansize + x: (1,1) lands at 2+5+1 = 8,
				// (3,1) at 10, (3,2) at 2+10+3 = 15, and the untouched (0,0) at 2.
				int[] all = img.getRGB(0, 0, 4, 3, null, 2, 5);
				return new int[] { img.getRGB(1, 1), all[8], all[10], all[15], all[2] };
			}
		});
		assertArrayEquals(new int[] { 0x80ff0000, 0x80ff0000, 0x12345678, 0x9abcdef0, 0 }, px);
	}

	/** An image drawn with the platform graphics reaches DxHelper as draw commands. */
	@Test
	public void drawingOnAnImageReachesTheEngine() throws Exception {
		long mark = EngineLog.mark();
		Integer id = (Integer) Platform.inXlet(new Callable() {
			public Object call() {
				DVBBufferedImage img = new DVBBufferedImage(64, 32);
				DVBGraphics g = img.createGraphics();
				g.setColor(Color.green);
				g.drawLine(0, 1, 63, 30);
				g.fillRect(2, 3, 4, 5);
				g.setFont(new Font("serif", Font.PLAIN, 10));
				g.drawString("BD", 1, 20);
				g.dispose();
				return new Integer(BDJBackdoor.getImageID(img));
			}
		});
		String log = EngineLog.since(mark);
		assertTrue(log, log.contains("pCreateNativeImage(false, img " + id + ", 64x32)"));
		// Both shape commands carry the 0 0 64 32 image bounds and -16711936, the signed int form
		// of the #ff00ff00 shown in the drawString entry.
		assertTrue(log, log.contains("pAddCommand(drawLine " + id + " 0 0 64 32 -16711936 3 0 1 63 30)"));
		// fillRect(2, 3, 4, 5) is logged by its corners: 2 3 to 2+4 = 6 and 3+5 = 8.
		assertTrue(log, log.contains("pAddCommand(fillRect " + id + " 0 0 64 32 -16711936 3 2 3 6 8)"));
		// The serif family is logged by its resolved name Times, and the y logged is 12 rather
		// than the baseline 20 passed to drawString.
		assertTrue(log, log.contains("pAddCommand(drawString img " + id + " at 1,12 size 10 style 0 color #ff00ff00 font \"Times\" text \"BD\")"));
	}

	@Test
	public void aSubimageIsACopyOfTheRegion() throws Exception {
		long mark = EngineLog.mark();
		DVBBufferedImage img = new DVBBufferedImage(4, 3);
		img.setRGB(1, 1, 0xff0000ff);
		DVBBufferedImage sub = img.getSubimage(1, 1, 2, 2);
		int id = BDJBackdoor.getImageID(img), subId = BDJBackdoor.getImageID(sub);
		assertNotEquals(id, subId);
		assertEquals(2, sub.getWidth());
		// The copy is made as a drawImage from the parent's region 1,1 to 3,3 into a new surface,
		// so writing the copy must leave the parent's pixel at (1,1) unchanged.
		assertTrue(EngineLog.since(mark).contains("pAddCommand(drawImage(src) " + subId + " 0 0 2 2 -1 3 " + id + " 0 0 2 2 1 1 3 3)"));
		sub.setRGB(0, 0, 0xff00ff00);
		assertEquals(0xff0000ff, img.getRGB(1, 1));
	}

	@Test
	public void accessOutsideTheImageOrAfterDisposeFails() throws Exception {
		DVBBufferedImage img = new DVBBufferedImage(4, 3);
		try {
			img.getRGB(4, 0);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			// Columns 1 to 4 run past the 4-pixel width, so reading that area throws.
			img.getRGB(1, 0, 4, 1, null, 0, 4);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			img.getSubimage(3, 2, 2, 2);
			fail();
		} catch (DVBRasterFormatException e) {
		}
		// After dispose the width reads -1, createGraphics gives null and setRGB returns quietly,
		// but getRGB still throws.
		img.dispose();
		assertEquals(-1, img.getWidth());
		assertNull(img.createGraphics());
		img.setRGB(0, 0, 1);
		try {
			img.getRGB(0, 0);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	@Test
	public void compositeRulesAndAlphaAreChecked() {
		try {
			DVBAlphaComposite.getInstance(9);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			DVBAlphaComposite.getInstance(DVBAlphaComposite.SRC, 1.5f);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
