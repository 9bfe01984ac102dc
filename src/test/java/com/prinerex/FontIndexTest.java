/*
 * Boots the platform and reads the disc font index, checking that each of its two fonts gives one
 * FontEntry whose name, file name and style come out in index order.
 */
package com.prinerex;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import testsupport.Platform;

/** The disc font index as FontFactory and the HScene default font read it. */
public class FontIndexTest {
	@Test
	public void theDiscIndexGivesOneEntryPerFontWithDefaults() {
		Platform.boot();
		List l = FontIndex.readFontIndex();
		assertEquals(2, l.size());
		FontEntry a = (FontEntry) l.get(0), b = (FontEntry) l.get(1);
		assertEquals("DiscSerif 00001.otf BOLD", a.name + " " + a.fileName + " " + a.style);
		assertEquals("DiscPlain 00000.otf PLAIN", b.name + " " + b.fileName + " " + b.style);
	}
}
