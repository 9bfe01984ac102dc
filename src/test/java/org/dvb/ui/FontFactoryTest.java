/*
 * Exercises FontFactory with fonts named in the disc font index and with a font file URL. It
 * checks the names the engine installs and draws with, through EngineLog, along with the argument
 * checks of createFont, font metrics taken from the native side, and DxHelper font aliases. Disc
 * font creation runs through AppCode inside an xlet.
 */
package org.dvb.ui;

import static org.junit.Assert.*;

import com.cl.bdj.helper.DxHelper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppCode;
import testsupport.EngineLog;
import testsupport.Platform;

/** Disc fonts from the font index (stubs/disc/BDMV/AUXDATA/dvb.fontindex), metrics and family names. */
public class FontFactoryTest {
	@BeforeClass
	public static void boot() {
		Platform.boot();
	}

	/**
	 * Counts the occurrences of part in text, stepping one past each match so overlapping matches
	 * also count; gives zero when part is absent.
	 */
	static int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
			n++;
		return n;
	}

	@Test
	public void aDiscFontIsInstalledOnceAndDrawnByItsFamily() throws Exception {
		long mark = EngineLog.mark();
		Integer id = (Integer) Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						FontFactory f = new FontFactory();
						Font font = f.createFont("DiscSerif", Font.BOLD, 30);
						f.createFont("DiscSerif", Font.PLAIN, 20);
						DVBBufferedImage img = new DVBBufferedImage(100, 50);
						DVBGraphics g = img.createGraphics();
						g.setFont(font);
						g.drawString("Aa", 0, 40);
						return new Integer(java.awt.BDJBackdoor.getImageID(img));
					}
				});
			}
		});
		String log = EngineLog.since(mark);
		// Two createFont calls for the same indexed name must install the native font at most
		// once, and the draw then names the installed BDFont00001 rather than DiscSerif.
		assertTrue(log, count(log, "CUtil.pInstallQtFont(00001) = BDFont00001") <= 1);
		assertTrue(log, log.contains("drawString img " + id + " at 0,16 size 30 style 1 color #ff000000 font \"BDFont00001\" text \"Aa\""));
	}

	@Test
	public void onlyIndexedNamesValidStylesAndPositiveSizes() throws Exception {
		FontFactory f = new FontFactory();
		try {
			f.createFont("NotOnDisc", Font.PLAIN, 20);
			fail();
		} catch (FontNotAvailableException e) {
		}
		try {
			// Style 8 is outside the accepted styles and a size of 0 is not positive; each throws
			// IllegalArgumentException.
			f.createFont("DiscSerif", 8, 20);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			f.createFont("DiscSerif", Font.PLAIN, 0);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void aFontFileMustBeSfntAndIsKnownByItsNativeName() throws Exception {
		// Two temp files hold short byte headers: the factory refuses the first with
		// FontFormatException and accepts the second.
		File bad = File.createTempFile("font", ".ttf"), good = File.createTempFile("font", ".ttf");
		bad.deleteOnExit();
		good.deleteOnExit();
		FileOutputStream out = new FileOutputStream(bad);
		out.write(new byte[] { 'O', 'T', 'T', 'O', 0 });
		out.close();
		out = new FileOutputStream(good);
		out.write(new byte[] { 0, 1, 0, 0, 9 });
		out.close();
		try {
			new FontFactory(bad.toURI().toURL());
			fail();
		} catch (FontFormatException e) {
		}
		long mark = EngineLog.mark();
		FontFactory f = new FontFactory(good.toURI().toURL());
		String log = EngineLog.since(mark);
		// The native name is cut from the log between "= [" and the first comma, so the log since
		// the mark must hold no comma before it; createFont then accepts only that name.
		String name = log.substring(log.indexOf("= [") + 3, log.indexOf(','));
		assertEquals(name, f.createFont(name, Font.PLAIN, 12).getName());
		try {
			f.createFont("Other", Font.PLAIN, 12);
			fail();
		} catch (FontNotAvailableException e) {
		}
	}

	@Test
	public void metricsComeFromTheNativeForTheResolvedName() throws Exception {
		long mark = EngineLog.mark();
		FontMetrics m = Toolkit.getDefaultToolkit().getFontMetrics(new Font("monospaced", Font.BOLD, 30));
		assertEquals(24, m.getAscent());
		assertEquals(6, m.getDescent());
		assertEquals(30, m.getHeight());
		assertEquals(30, m.getMaxAdvance());
		// The newline is dropped before measuring, so the native call sees abcd and its 60 is
		// returned; monospaced is resolved to Courier New.
		assertEquals(60, m.stringWidth("ab\ncd"));
		assertTrue(EngineLog.since(mark).contains("Dx.pGetStringWidth(\"abcd\", Courier New, size 30, style 1) = 60"));
	}

	@Test
	public void aliasesResolveOneLevelByExactName() {
		DxHelper.setFontAlias("testalias", "serif");
		DxHelper.setFontAlias("testfamily.bold", "Arial");
		// Resolution goes one level only: testalias gives serif, not the Times that serif itself
		// resolves to, and the match is exact, so Serif with a capital comes back unchanged.
		assertEquals("serif", DxHelper.resolveFontName("testalias"));
		assertEquals("Times", DxHelper.resolveFontName("serif"));
		assertEquals("Serif", DxHelper.resolveFontName("Serif"));
		java.util.List families = Arrays.asList(Toolkit.getDefaultToolkit().getFontList());
		// The font list shows the family part of the testfamily.bold alias key, not the full key.
		assertTrue(families.contains("testfamily"));
		assertFalse(families.contains("testfamily.bold"));
	}
}
