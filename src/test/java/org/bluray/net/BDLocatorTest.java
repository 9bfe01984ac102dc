package org.bluray.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.davic.net.InvalidLocatorException;
import org.junit.Test;

public class BDLocatorTest {
	@Test
	public void readsAndPrintsTheFormsThePlayersAndTitlesBuild() throws Exception {
		BDLocator disc = new BDLocator("bd://00112233445566778899AABBCCDDEEFF.JAR:00003/a/b.txt");
		assertEquals("00112233445566778899AABBCCDDEEFF", disc.getDiscId());
		// A disc and JAR locator carries no title, which reads as -1.
		assertEquals(-1, disc.getTitleNumber());
		assertEquals(3, disc.getJarFileId());
		assertEquals("a/b.txt", disc.getPathSegments());
		BDLocator sound = new BDLocator("bd://0011.10.SOUND:0a");
		// Locator numbers are hexadecimal: "10" is title 16 and "0a" is sound 10.
		assertEquals(0x10, sound.getTitleNumber());
		assertEquals(0x0a, sound.getSoundId());
		assertEquals(0xffff, new BDLocator("bd://ffff").getTitleNumber());
		BDLocator l = new BDLocator("bd://PLAYLIST:00001.ITEM:0.MARK:2.A1:002&P:3");
		assertNull(l.getDiscId());
		assertEquals(2, l.getMarkId());
		assertEquals(2, l.getPrimaryAudioStreamNumber());
		// An absent video stream reads as 255, while an absent title reads as -1.
		assertEquals(255, l.getPrimaryVideoStreamNumber());
		// The playlist number is printed with five digits, and the component strings follow in the
		// order given.
		assertEquals("bd://1.PLAYLIST:00002.MARK:1.A1:001&P:2", new BDLocator(null, 1, 2, -1, 1, new String[] { "A1:001", "P:2" }).toExternalForm());
		assertEquals("bd://JAR:00007", new BDLocator(null, -1, 7).toExternalForm());
		// Title 0x1a is printed as lowercase hex without padding.
		assertEquals("bd://1a", new BDLocator(null, 0x1a, -1).toExternalForm());
	}

	@Test
	public void refusesMalformedLocators() {
		// The bad forms are a non-bd scheme, too many leading parts, a bare number after the
		// playlist, a non-hex audio value and a non-numeric JAR id.
		String[] bad = { "file:/a", "bd://1.2.3.PLAYLIST:00001", "bd://PLAYLIST:00001.1", "bd://PLAYLIST:1.A1:x", "bd://JAR:x/a" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new BDLocator(bad[i]);
				fail(bad[i]);
			} catch (InvalidLocatorException e) {
			}
		}
	}
}
