/*
 * Tests that LocatorFactory makes BDLocators from "bd:" strings and generic locators from other
 * URLs. transformLocator returns the given locator followed by an equal copy for a BDLocator, and
 * the locator alone otherwise. Strings that are not a URL, or not a valid BD locator, are refused.
 */
package com.garravel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
		// The playlist id comes from the PLAYLIST:00002 part, giving 2.
		BDLocator bd = (BDLocator) f.createLocator("bd://1F.PLAYLIST:00002.ITEM:1.MARK:3");
		assertEquals(2, bd.getPlayListId());
		Locator web = f.createLocator("http://example.org/a");
		assertTrue(!(web instanceof BDLocator));
		assertEquals("http://example.org/a", web.toExternalForm());

		Locator[] t = f.transformLocator(bd);
		assertEquals(2, t.length);
		// The first entry is the very same object, and the second matches it only by external
		// form.
		assertSame(bd, t[0]);
		assertEquals(bd.toExternalForm(), t[1].toExternalForm());
		assertArrayEquals(new Locator[] { web }, f.transformLocator(web));
	}

	@Test
	public void refusesStringsThatAreNoUrlOrNoBDLocator() throws Exception {
		// The first string is not a URL at all; the second is a bd URL whose PLAYLIST field is not
		// a number.
		String[] bad = { "1x:abc", "bd://1.PLAYLIST:x" };
		for (int i = 0; i < bad.length; i++) {
			try {
				LocatorFactory.getInstance().createLocator(bad[i]);
				fail(bad[i]);
			} catch (MalformedLocatorException e) {
			}
		}
		try {
			// A locator whose external form cannot be parsed throws InvalidLocatorException from
			// transformLocator, not MalformedLocatorException.
			LocatorFactory.getInstance().transformLocator(new Locator() {
				public String toExternalForm() {
					return ":nothing";
				}
			});
			fail("transformed a malformed locator");
		} catch (InvalidLocatorException e) {
		}
	}
}
