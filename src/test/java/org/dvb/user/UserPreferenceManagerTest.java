/*
 * Checks that UserPreferenceManager keeps written preferences and reads them back either whole or
 * filtered by a Facility. It also checks that change listeners are told asynchronously and that
 * the user language is pushed to the engine, where BDJTitleInfoHelper reads it. Tests that change
 * stored values write them back in finally, because the manager is a shared singleton and later
 * tests read the same store.
 */
package org.dvb.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cyvotor.notify.InvalidStateError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

/** User preferences, kept here and pushed to the engine. */
public class UserPreferenceManagerTest {
	/**
	 * Builds a GeneralPreference holding the values in favourite order.
	 */
	private static GeneralPreference pref(String name, String[] values) {
		GeneralPreference p = new GeneralPreference(name);
		p.add(values);
		return p;
	}

	@Test
	public void anXletWritesTheUserLanguageAndItsListenerIsTold() throws Exception {
		final List seen = Collections.synchronizedList(new ArrayList());
		final UserPreferenceChangeListener l = new UserPreferenceChangeListener() {
			public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e) {
				seen.add(e.getName());
			}
		};
		final UserPreferenceManager m = UserPreferenceManager.getInstance();
		try {
			Platform.inXlet(new Callable() {
				public Object call() throws Exception {
					GeneralPreference p = new GeneralPreference("User Language");
					m.read(p);
					// Before the write, the stored user language is eng, the value the finally
					// block restores.
					assertEquals("eng", p.getMostFavourite());
					m.addUserPreferenceChangeListener(l);
					m.write(pref("User Language", new String[] {"fra", "eng"}));
					return null;
				}
			});
			// The listener is called on another thread, so the test polls the synchronized list
			// for up to 10 s.
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(seen.contains("User Language"));
				}
			}, 10000);
			assertEquals("fra", BDJTitleInfoHelper.getMostFavourLanguage(1));
			GeneralPreference p = new GeneralPreference("User Language");
			m.read(p);
			assertArrayEquals(new String[] {"fra", "eng"}, p.getFavourites());
		} finally {
			m.removeUserPreferenceChangeListener(l);
			m.write(pref("User Language", new String[] {"eng"}));
		}
	}

	@Test
	public void aFacilityKeepsOnlyItsValuesInStoredOrder() throws Exception {
		Platform.boot();
		UserPreferenceManager m = UserPreferenceManager.getInstance();
		m.write(pref("User Name", new String[] {"ann", "bob", "cy"}));
		GeneralPreference p = new GeneralPreference("User Name");
		// Only values in both the stored list and the facility come back, in stored order: ann,
		// bob, cy filtered by cy, ann gives ann, cy, and a facility for another preference name
		// gives none.
		m.read(p, new Facility("User Name", new String[] {"cy", "ann"}));
		assertArrayEquals(new String[] {"ann", "cy"}, p.getFavourites());
		m.read(p, new Facility("User Address", "ann"));
		assertEquals(0, p.getFavourites().length);
	}

	@Test
	public void aPreferenceWithoutValuesIsStoredEmpty() throws Exception {
		Platform.boot();
		UserPreferenceManager m = UserPreferenceManager.getInstance();
		m.write(new GeneralPreference("User Name"));
		GeneralPreference p = new GeneralPreference("User Name");
		m.read(p);
		assertEquals(0, p.getFavourites().length);
	}

	@Test
	public void aValueTheEngineRefusesThrowsInvalidStateError() throws Exception {
		Platform.boot();
		UserPreferenceManager m = UserPreferenceManager.getInstance();
		try {
			// The engine rejects an empty country code, which surfaces as InvalidStateError;
			// finally puts us back.
			m.write(pref("Country Code", new String[] {""}));
			fail();
		} catch (InvalidStateError expected) {
		} finally {
			m.write(pref("Country Code", new String[] {"us"}));
		}
	}
}
