/*
 * Tests SI retrieval through SIManager inside the test xlet. Playlists, play items, title details
 * and their components are delivered asynchronously to an SIRequestor, and unknown elements fail
 * with DATA_UNAVAILABLE. Locators that cannot name an element are refused at once with
 * InvalidLocatorException. Answer stores whatever the requestor is told, and await polls until it
 * is set. Other tests check that the listed services follow a description set by
 * Platform.described and fall back to the single title afterwards, and they read the engine log to
 * see where a component's update time comes from.
 */
package com.cyvotor.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.navigation.ServiceIterator;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleType;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class ServiceManagerImplTest {
	/** Records the one answer of an SI request. */
	private static final class Answer implements SIRequestor {
		/**
		 * Volatile because the delivering thread writes it and the test thread polls it. It holds
		 * either the SIRetrievable array or the failure type, so callers cast it to what they
		 * expect.
		 */
		volatile Object result;

		public void notifySuccess(SIRetrievable[] r) {
			result = r;
		}

		public void notifyFailure(SIRequestFailureType reason) {
			result = reason;
		}

		Object await() throws Exception {
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(result != null);
				}
			}, 5000);
			return result;
		}
	}

	/**
	 * Type 1 asks for an SI element, 0 for service details, and any other value for a program
	 * event. The request is made inside the test xlet, and the caller awaits the returned Answer.
	 */
	private static Answer request(final int type, final String locator) throws Exception {
		final Answer a = new Answer();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				SIManager si = SIManager.createInstance();
				BDLocator l = new BDLocator(locator);
				if (type == 1)
					si.retrieveSIElement(l, a);
				else if (type == 0)
					si.retrieveServiceDetails(l, a);
				else
					si.retrieveProgramEvent(l, a);
				return null;
			}
		});
		return a;
	}

	@Test
	public void retrievesAPlayListOfTheDiscAsynchronously() throws Exception {
		Object r = request(1, "bd://1.PLAYLIST:00001").await();
		PlayList pl = (PlayList) ((SIRetrievable[]) r)[0];
		assertEquals(1, pl.getId());
		assertEquals("00001", pl.getFileName());
		// Playlist 00001 of the disc has two play items.
		assertEquals(2, pl.getPlayItems().length);
	}

	@Test
	public void serviceDetailsNameTheTitleAndItsComponents() throws Exception {
		ServiceDetails details = (ServiceDetails) ((SIRetrievable[]) request(0, "bd://1").await())[0];
		assertSame(TitleType.BDJ_INTERACTIVE, details.getServiceType());
		Answer a = new Answer();
		// The components are fetched with a second asynchronous request on the details object.
		details.retrieveComponents(a);
		SIRetrievable[] c = (SIRetrievable[]) a.await();
		assertEquals(4, c.length);
		// The third of the title's four components has the language jpn.
		assertEquals("jpn", ((TitleComponent) c[2]).getAssociatedLanguage());
	}

	@Test
	public void aPlayItemListsItsPiPVideoAndSecondaryAudioComponents() throws Exception {
		PlayItem item = (PlayItem) ((SIRetrievable[]) request(1, "bd://1.PLAYLIST:00002.ITEM:0").await())[0];
		String listed = "";
		// Cuts each locator up to ITEM:0 so only the component part, its stream type and its
		// language remain. This puts the order and content of all components into one string.
		for (ServiceComponent c : item.getComponents())
			listed += c.getLocator().toExternalForm().replaceAll(".*ITEM:0", "") + " " + c.getStreamType()
					+ " " + c.getAssociatedLanguage() + ",";
		assertEquals(".V1:001 VIDEO null,.A1:001 AUDIO eng,.A1:002 AUDIO jpn,.A1:003 AUDIO eng,.A1:004 AUDIO fra,"
				+ ".A2:001 AUDIO fra,.V2:001 VIDEO null,", listed);
		// the update time is the one of the item's playlist file, on the month the engine names
		long mark = EngineLog.mark();
		Calendar updated = Calendar.getInstance();
		updated.setTime(item.getComponents()[0].getUpdateTime());
		assertEquals(Calendar.JANUARY, updated.get(Calendar.MONTH));
		assertTrue(EngineLog.since(mark).contains("Title.pGetUpdateTimeFromC(00002.mpls)"));
	}

	/** Waits until the services listed to an xlet are the titles named. */
	private static void awaitListed(final String titles) throws Exception {
		// The locators are gathered in a TreeSet so the comparison ignores listing order, and the
		// listing is redone inside the xlet on every poll.
		Platform.await(() -> Boolean.valueOf(titles.equals(Platform.inXlet(() -> {
			TreeSet s = new TreeSet();
			for (ServiceIterator i = SIManager.createInstance().filterServices(null).createServiceIterator(); i.hasNext();)
				s.add(i.nextService().getLocator().toExternalForm());
			return s.toString();
		}))), 5000);
	}

	@Test
	public void titlesOfARereadDescriptionAreListedAfterTheVFSBecomesStable() throws Exception {
		Platform.described("title 2 4 0 00001\ntitle 3 4 0 00001", () -> {
			awaitListed("[bd://1, bd://2, bd://3]");
			return null;
		});
		awaitListed("[bd://1]");
	}

	@Test
	public void unknownElementsFailWithDataUnavailable() throws Exception {
		String[] missing = { "1.PLAYLIST:00007", "1.PLAYLIST:00001.ITEM:5" };
		for (int i = 0; i < missing.length; i++)
			assertSame(missing[i], SIRequestFailureType.DATA_UNAVAILABLE, request(1, "bd://" + missing[i]).await());
		assertSame(SIRequestFailureType.DATA_UNAVAILABLE, request(0, "bd://9").await());
		assertSame(SIRequestFailureType.DATA_UNAVAILABLE, request(5, "bd://1").await());
	}

	@Test
	public void locatorsThatNameNoElementAreRefusedAtOnce() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				SIManager si = SIManager.createInstance();
				// JAR and SOUND locators name no SI element, so retrieveSIElement throws at once
				// instead of answering the requestor.
				String[] bad = { "bd://1.JAR:00000", "bd://1.SOUND:01" };
				for (int i = 0; i < bad.length; i++) {
					try {
						si.retrieveSIElement(new BDLocator(bad[i]), new Answer());
						fail(bad[i]);
					} catch (InvalidLocatorException e) {
					}
				}
				try {
					// Service details need a title in the locator.
					si.retrieveServiceDetails(new BDLocator("bd://PLAYLIST:00001"), new Answer());
					fail("no title");
				} catch (InvalidLocatorException e) {
				}
				try {
					// No rating dimension is known under this name, so the lookup throws
					// SIException.
					si.getRatingDimension("MPAA");
					fail("unknown dimension");
				} catch (SIException e) {
				}
				return null;
			}
		});
	}
}
