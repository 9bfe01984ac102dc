/*
 * Checks the application database as seen from an xlet. Most tests run inside Platform.inXlet,
 * which runs a Callable in a running xlet and hands back its result. They expect two entries in
 * the title: 1/2, the started test xlet, and 1/0x10, the probe xlet. The listener test registers
 * on the shared AppsDatabase singleton, so it must unregister afterwards.
 */
package org.dvb.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvotor.context.MainXletContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;
import testsupport.TestXlet;

/** The application database as an xlet sees it. */
public class AppsDatabaseTest {
	/**
	 * Copies the enumeration of matching AppIDs into a list so that size and contains can be used;
	 * contains relies on AppID equality, since fresh AppID objects are compared with the
	 * database's own.
	 */
	private static List ids(AppsDatabaseFilter filter) {
		return Collections.list(AppsDatabase.getAppsDatabase().getAppIDs(filter));
	}

	@Test
	public void anXletListsTheTitlesApplicationsAndReadsTheirAttributes() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				AppsDatabase db = AppsDatabase.getAppsDatabase();
				List ids = ids(new CurrentServiceFilter());
				// The current-service filter admits every entry here, so its count equals the
				// database size.
				assertEquals(db.size(), ids.size());
				assertTrue(ids.contains(new AppID(1, 2)));
				assertTrue(ids.contains(new AppID(1, 0x10)));
				AppAttributes a = db.getAppAttributes(new AppID(1, 0x10));
				assertEquals("testsupport.ProbeXlet", a.getName());
				assertEquals(new AppID(1, 0x10), a.getIdentifier());
				assertFalse(a.getIsServiceBound());
				assertEquals("00000", a.getProperty("dvb.j.location.base"));
				assertEquals(Arrays.asList("mhp.profile.enhanced_broadcast", "mhp.profile.interactive_broadcast"),
						Arrays.asList(a.getProfiles()));
				assertEquals(AppProxy.STARTED, db.getAppProxy(new AppID(1, 2)).getState());
				// Both lookups give null for an unknown ID rather than throwing.
				assertNull(db.getAppProxy(new AppID(1, 0x99)));
				assertNull(db.getAppAttributes(new AppID(1, 0x99)));
				return null;
			}
		});
	}

	@Test
	public void theRunningFilterPassesOnlyStartedApplications() throws Exception {
		List ids = (List) Platform.inXlet(new Callable() {
			public Object call() {
				return ids(new RunningApplicationsFilter());
			}
		});
		assertTrue(ids.contains(new AppID(1, 2)));
		assertFalse(ids.contains(new AppID(1, 0x11)));
	}

	@Test
	public void namesExistOnlyInTheDatabasesLanguages() throws Exception {
		// The attributes are read from the test thread, so the test xlet is started first to make
		// sure 1/2 is in the database.
		Platform.startTestXlet();
		AppAttributes a = AppsDatabase.getAppsDatabase().getAppAttributes(new AppID(1, 2));
		assertEquals("testsupport.TestXlet", a.getName("eng"));
		assertEquals("eng", a.getNames()[0][0]);
		try {
			a.getName("jpn");
			fail();
		} catch (LanguageNotAvailableException expected) {
		}
	}

	@Test
	public void aTitleStartSendsNewDatabaseToAListenerOnItsXletQueue() throws Exception {
		// Synchronized because the listener adds from the xlet's event thread while the test
		// thread polls the size.
		final List seen = Collections.synchronizedList(new ArrayList());
		final AppsDatabaseEventListener l = new AppsDatabaseEventListener() {
			public void newDatabase(AppsDatabaseEvent e) {
				// Recording the context current in the callback lets the test check which xlet's
				// queue delivered the event.
				seen.add(new Object[] {e, MainXletContext.current()});
			}
		};
		Platform.inXlet(new Callable() {
			public Object call() {
				AppsDatabase.getAppsDatabase().addListener(l);
				return null;
			}
		});
		try {
			// Delivery is asynchronous, so the event is awaited by polling rather than checked at
			// once.
			Platform.command(5, "1", "0", "00001");
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(seen.size() == 1);
				}
			}, 10000);
			AppsDatabaseEvent e = (AppsDatabaseEvent) ((Object[]) seen.get(0))[0];
			assertEquals(AppsDatabaseEvent.NEW_DATABASE, e.getEventId());
			assertSame(AppsDatabase.getAppsDatabase(), e.getSource());
			assertSame(TestXlet.context, ((Object[]) seen.get(0))[1]);
		} finally {
			// Removed in finally so that a failed assertion does not leave the listener receiving
			// later tests' events.
			AppsDatabase.getAppsDatabase().removeListener(l);
		}
	}
}
