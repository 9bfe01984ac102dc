/*
 * Checks that Toolkit.createImage passes encoded bytes or files to the native decoder, that GIF
 * data is instead decoded in Java into a new native surface, and how bad byte ranges and
 * undecodable bytes end. Each test creates an image, drives it through load and then reads the
 * EngineLog entries between a mark and since to see which native calls were made.
 */
package org.dvb.ui;

import static org.junit.Assert.*;

import java.awt.BDJBackdoor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppCode;
import testsupport.DrawCapture;
import testsupport.EngineLog;
import testsupport.Platform;

/** Toolkit.createImage hands encoded images to the native decoder (BDJToolkit, BDJImageDecoder). */
public class ImageLoadingTest {
	/**
	 * Either bit ends the wait in load, so a failed decode also counts as finished.
	 */
	static final int DONE = ImageObserver.ALLBITS | ImageObserver.ERROR;
	static final Toolkit tk = Toolkit.getDefaultToolkit();

	@BeforeClass
	public static void boot() {
		Platform.boot();
	}

	/** A PNG header: enough for the engine to know the size. */
	static byte[] png(int w, int h) {
		// Bytes 18 to 19 and 22 to 23 hold the width and height, high byte first; for 30 by 20
		// that is 0,30 and 0,20, and the rest stays zero.
		byte[] b = new byte[24];
		System.arraycopy("\u0089PNG\r\n\u001a\n\0\0\0\rIHDR".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, b, 0, 16);
		b[18] = (byte) (w >> 8);
		b[19] = (byte) w;
		b[22] = (byte) (h >> 8);
		b[23] = (byte) h;
		return b;
	}

	static void load(final Image img) throws Exception {
		tk.prepareImage(img, -1, -1, null);
		// prepareImage with -1 sizes asks for the image at its own size, and the poll runs for up
		// to 5000 ms.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf((tk.checkImage(img, -1, -1, null) & DONE) != 0);
			}
		}, 5000);
	}

	@Test
	public void bytesAreDecodedNativelyAndTheImageCanBeDrawn() throws Exception {
		final long mark = EngineLog.mark();
		final Image img = (Image) Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				Image img = tk.createImage(png(30, 20));
				load(img);
				return img;
			}
		});
		int id = BDJBackdoor.getImageID(img);
		assertTrue(EngineLog.since(mark).contains("Dx.pGetStaticImageFromBuffer(" + id + ", 24 bytes) = true"));
		assertEquals(30, img.getWidth(null));
		assertEquals(20, img.getHeight(null));
		DrawCapture d = new DrawCapture(100, 100);
		assertTrue(d.g.drawImage(img, 5, 6, null));
		// The last captured command draws image id at 5,6 to 5+30 = 35 and 6+20 = 26 onto the 100
		// by 100 capture surface.
		assertArrayEquals(new int[] { 257, d.id, 0, 0, 100, 100, -1, 3, id, 5, 6, 35, 26 }, d.last());
	}

	/**
	 * An unsigned xlet's relative name is a file of its directory (the test xlet's is /DOCR/unsigned/00000),
	 * for createImage and getImage (which decodes in Java: the file is a whole PNG).
	 */
	@Test
	public void aFileIsDecodedFromItsNormalisedPath() throws Exception {
		Platform.startTestXlet();
		final File f = new File("/DOCR/unsigned/00000/images/image.png");
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(7, 9, BufferedImage.TYPE_INT_RGB), "png", f);
		long mark = EngineLog.mark();
		Image[] img = (Image[]) Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						// The doubled slash in the createImage name is collapsed, so the native
						// call gets the file's own path, while getImage decodes the same file in
						// Java.
						Image[] img = { tk.createImage("images//image.png"), tk.getImage("images/image.png") };
						load(img[0]);
						load(img[1]);
						return img;
					}
				});
			}
		});
		assertEquals(7, img[0].getWidth(null));
		assertTrue(EngineLog.since(mark).contains("Dx.pGetStaticImageFromFile(" + BDJBackdoor.getImageID(img[0]) + ", " + f.getPath() + ") = true"));
		assertEquals(9, img[1].getHeight(null));
	}

	@Test
	public void aBadRangeIsAnErrorAndNeverDecoded() throws Exception {
		long mark = EngineLog.mark();
		// Offset 90 plus length 20 passes the end of the 100-byte array, so prepareImage fails at
		// once with ERROR and ABORT and no native decode is attempted.
		Image img = tk.createImage(new byte[100], 90, 20);
		assertFalse(tk.prepareImage(img, -1, -1, null));
		assertEquals(ImageObserver.ERROR | ImageObserver.ABORT, tk.checkImage(img, -1, -1, null));
		assertFalse(EngineLog.since(mark).contains("pGetStaticImage"));
	}

	@Test
	public void anUndecodableImageIsDoneButCannotBeDrawn() throws Exception {
		Image img = tk.createImage(new byte[] { 1, 2, 3, 4, 5 });
		load(img);
		// Undecodable bytes still finish loading, but the width stays -1 and drawImage returns
		// false without sending any command.
		assertEquals(-1, img.getWidth(null));
		DrawCapture d = new DrawCapture(10, 10);
		assertFalse(d.g.drawImage(img, 0, 0, null));
		assertEquals(0, d.commands.size());
	}

	@Test
	public void gifIsDecodedInJavaIntoANewSurface() throws Exception {
		byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0,
				',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };
		long mark = EngineLog.mark();
		Image img = tk.createImage(gif);
		load(img);
		int id = BDJBackdoor.getImageID(img);
		String log = EngineLog.since(mark);
		// GIF data skips the native file and buffer decoders; the engine gets a 1x1 surface, its
		// index colour pixels and a completion call, all for the same id.
		assertFalse(log, log.contains("pGetStaticImage"));
		assertTrue(log, log.contains("Dx.pCreateNativeImage(false, img " + id + ", 1x1)"));
		assertTrue(log, log.contains("Dx.pSetIndexColorModelBytePixels(img " + id + ", 0, 0, 1x1"));
		assertTrue(log, log.contains("Dx.pImageCompleteLoadBuffer(" + id + ", false)"));
	}
}
