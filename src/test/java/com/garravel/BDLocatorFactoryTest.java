package com.garravel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

import org.bluray.net.BDLocator;
import org.junit.Test;

public class BDLocatorFactoryTest {
	@Test
	public void createsBDLocatorsForBdUrlsAndGenericOnesOtherwise() throws Exception {
		LocatorFactory f = LocatorFactory.getInstance();
		BDLocator bd = (BDLocator) f.createLocator("bd://1F.PLAYLIST:00002.ITEM:1.MARK:3");
		assertEquals(0x1F, bd.getTitleNumber());
		assertEquals(2, bd.getPlayListId());
		assertEquals(1, bd.getPlayItemId());
		assertEquals(3, bd.getMarkId());
		Locator web = f.createLocator("http://example.org/a");
		assertTrue(!(web instanceof BDLocator));
		assertEquals("http://example.org/a", web.toExternalForm());

		Locator[] t = f.transformLocator(bd);
		assertEquals(2, t.length);
		assertSame(bd, t[0]);
		assertEquals(bd.toExternalForm(), t[1].toExternalForm());
		assertArrayEquals(new Locator[] { web }, f.transformLocator(web));
	}

	@Test
	public void refusesStringsThatAreNoUrlOrNoBDLocator() throws Exception {
		String[] bad = { "no url", "1x:abc", "bd://1.PLAYLIST:x", "bd://PLAYLIST:00001.1" };
		for (int i = 0; i < bad.length; i++) {
			try {
				LocatorFactory.getInstance().createLocator(bad[i]);
				fail(bad[i]);
			} catch (MalformedLocatorException e) {
			}
		}
		try {
			LocatorFactory.getInstance().transformLocator(new Locator() {
				public String toExternalForm() {
					return ":nothing";
				}
			});
			fail("transformed a malformed locator");
		} catch (InvalidLocatorException e) {
		}
	}

	@Test
	public void bdLocatorsTellDiscIdsFromTitlesAndReadStreamsAndPaths() throws Exception {
		BDLocator disc = new BDLocator("bd://00112233445566778899AABBCCDDEEFF.JAR:00003/a/b.txt");
		assertEquals("00112233445566778899AABBCCDDEEFF", disc.getDiscId());
		assertEquals(-1, disc.getTitleNumber());
		assertEquals(3, disc.getJarFileId());
		assertEquals("a/b.txt", disc.getPathSegments());
		assertEquals(0x10, new BDLocator("bd://0011.10.SOUND:0a").getTitleNumber());
		BDLocator streams = new BDLocator("bd://PLAYLIST:00001.ITEM:0.A1:2&P:3");
		assertNull(streams.getDiscId());
		assertEquals(2, streams.getPrimaryAudioStreamNumber());
		assertEquals(3, streams.getPGTextStreamNumber());
		assertEquals(255, streams.getPrimaryVideoStreamNumber());
		assertEquals("bd://1.PLAYLIST:00004.ITEM:2.A1:001", new BDLocator(null, 1, 4, 2, -1, new String[] { "A1:001" }).toExternalForm());
	}
}
