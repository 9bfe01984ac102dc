package org.bluray.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.davic.net.InvalidLocatorException;
import org.junit.Test;

public class BDLocatorTest {
	@Test
	public void readsAndPrintsTheFormsThePlayersAndTitlesBuild() throws Exception {
		BDLocator l = new BDLocator("bd://PLAYLIST:00001.MARK:2.V1:001&A1:002&V2:000&A2:003&P:004");
		assertEquals(2, l.getMarkId());
		assertEquals(0, l.getSecondaryVideoStreamNumber());
		assertEquals(3, l.getSecondaryAudioStreamNumber());
		assertEquals(0x1f, new BDLocator("bd://SOUND:1f").getSoundId());
		assertEquals(0xffff, new BDLocator("bd://ffff").getTitleNumber());
		assertEquals("bd://1.PLAYLIST:00002.MARK:1", new BDLocator(null, 1, 2, -1, 1, null).toExternalForm());
		assertEquals("bd://JAR:00007", new BDLocator(null, -1, 7).toExternalForm());
		assertEquals("bd://1a", new BDLocator(null, 0x1a, -1).toExternalForm());
	}

	@Test
	public void refusesMalformedLocators() {
		String[] bad = { "file:/a", "bd://1.2.3.PLAYLIST:00001", "bd://PLAYLIST:1.A1:x", "bd://JAR:x/a" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new BDLocator(bad[i]);
				fail(bad[i]);
			} catch (InvalidLocatorException e) {
			}
		}
	}
}
