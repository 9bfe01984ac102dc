/*
 * Checks that DiscManager passes disc changes to status listeners as events. The listener is added
 * inside the test xlet by @Before and removed by @After, and it stores events in a plain list that
 * the tests poll for up to 5 s.
 */
package org.bluray.ti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.Platform;

public class DiscManagerTest {
	private final ArrayList got = new ArrayList();
	private final DiscStatusListener listener = new DiscStatusListener() {
		public void receiveDiscStatusEvent(DiscStatusEvent e) {
			got.add(e);
		}
	};

	private void listen(final boolean add) throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() {
				if (add)
					DiscManager.getDiscManager().addDiscStatusEventListener(listener);
				else
					DiscManager.getDiscManager().removeDiscStatusEventListener(listener);
				return null;
			}
		});
	}

	private void awaitEvents(final int n) throws Exception {
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(got.size() >= n);
			}
		}, 5000);
	}

	@Before
	public void addListenerInTheXlet() throws Exception {
		listen(true);
	}

	@After
	public void removeListener() throws Exception {
		listen(false);
	}

	@Test
	public void hostReportsAnInsertedDisc() throws Exception {
		// Host command 7 with this code is expected to produce a DiscInsertedEvent.
		Platform.command(7, "32768");
		awaitEvents(1);
		assertTrue(got.get(0) instanceof DiscInsertedEvent);
	}

	@Test
	public void onlyArrivalAndRemovalCodesMakeEvents() throws Exception {
		// Of these two codes only one is expected to produce an event, a DiscEjectedEvent, so the
		// size check after the wait expects exactly one.
		DiscManager.notifyDiscChange(0x8001);
		DiscManager.notifyDiscChange(0x8004);
		awaitEvents(1);
		assertEquals(1, got.size());
		assertTrue(got.get(0) instanceof DiscEjectedEvent);
	}
}
