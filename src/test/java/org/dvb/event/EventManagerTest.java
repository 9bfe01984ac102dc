/*
 * Tests how EventManager grants user-event keys like resources. Client is both the resource client
 * asked to give up its keys and the listener that records the keys it gets. A grant that overlaps
 * another client's exclusive keys asks the holder through requestRelease and succeeds only if the
 * holder agrees. Each change of holder is reported to resource-status listeners. The manager is
 * one shared instance, so every test removes its listeners in finally.
 */
package org.dvb.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusListener;
import org.junit.Test;

import testsupport.Media;
import testsupport.Platform;

public class EventManagerTest {
	private static final EventManager em = EventManager.getInstance();

	/** A client that gives up its keys when agree is set, counting the requests. */
	static class Client implements ResourceClient, UserEventListener {
		/**
		 * Volatile because the engine may call these from its own threads while the test thread
		 * reads them.
		 */
		volatile boolean agree;
		volatile int asked;
		volatile String askedFor;
		volatile ResourceProxy proxy;
		final List got = new ArrayList();

		/**
		 * Counts each request and remembers the repository name and proxy, so the test can check
		 * who asked for what; the answer is simply agree.
		 */
		public boolean requestRelease(ResourceProxy proxy, Object data) {
			asked++;
			askedFor = ((RepositoryDescriptor) proxy).getName();
			this.proxy = proxy;
			return agree;
		}

		public void release(ResourceProxy proxy) {
		}

		public void notifyRelease(ResourceProxy proxy) {
		}

		public void userEventReceived(UserEvent e) {
			got.add(e);
		}
	}

	/**
	 * All repositories are named "test", the name requestRelease is expected to report.
	 */
	static UserEventRepository keys(int code) {
		UserEventRepository r = new UserEventRepository("test");
		r.addKey(code);
		return r;
	}

	@Test
	public void anOverlappingGrantAsksTheHolderToGiveUpItsKeys() throws Exception {
		final Client holder = new Client(), other = new Client();
		final List status = new ArrayList();
		ResourceStatusListener s = e -> status.add(e);
		em.addResourceStatusEventListener(s);
		final UserEventRepository both = keys(KeyEvent.VK_1);
		both.addKey(KeyEvent.VK_2);
		try {
			Media.inXlet(() -> {
				// A shared listener on key 5, which overlaps neither exclusive grant and must not
				// disturb them.
				em.addUserEventListener(holder, keys(KeyEvent.VK_5));
				assertTrue(em.addUserEventListener(holder, holder, keys(KeyEvent.VK_1)));
				// Keys 1 and 2 overlap the holder's exclusive key 1, so the holder is asked once
				// and refuses, and the grant fails.
				assertFalse(em.addUserEventListener(other, other, both));
				assertEquals(1, holder.asked);
				assertEquals("test", holder.askedFor);
				assertSame(holder, ((RepositoryDescriptor) holder.proxy).getClient());
				holder.agree = true;
				// Now the holder agrees, so the keys pass to other.
				assertTrue(em.addUserEventListener(other, other, both));
			});
			// Expected order: unavailable when the holder is granted, available when it gives up
			// its key, unavailable when other is granted.
			assertEquals(3, status.size());
			assertTrue(status.get(0) instanceof UserEventUnavailableEvent);
			assertTrue(status.get(1) instanceof UserEventAvailableEvent);
			assertTrue(status.get(2) instanceof UserEventUnavailableEvent);
			// Key 1 must reach other, the exclusive holder, and not the former holder.
			Platform.command(11, "KEYDOWN", "1", "0", "0");
			Platform.await(() -> Boolean.valueOf(other.got.size() == 1), 5000);
			assertEquals(0, holder.got.size());
			// The holder no longer has exclusive keys, so removing it reports nothing and the
			// count stays 3.
			Media.inXlet(() -> em.removeUserEventListener(holder));
			assertEquals(3, status.size());
			// Removing the current holder frees keys 1 and 2, which is reported as a fourth,
			// available event.
			Media.inXlet(() -> em.removeUserEventListener(other));
			assertTrue(status.get(3) instanceof UserEventAvailableEvent);
		} finally {
			em.removeResourceStatusEventListener(s);
			// Removing a client that is already gone is expected to be harmless here, so this
			// cleanup covers any point of failure.
			Media.inXlet(() -> {
				em.removeUserEventListener(holder);
				em.removeUserEventListener(other);
			});
		}
	}

	@Test
	public void anExclusiveAwtGrantKeepsItsKeysFromSharedListeners() throws Exception {
		final Client c = new Client();
		final UserEventRepository both = keys(KeyEvent.VK_3);
		both.addKey(KeyEvent.VK_4);
		Media.inXlet(() -> {
			em.addUserEventListener(c, both);
			// Key 3 is now held exclusively for AWT, so of the two key presses the shared listener
			// gets only key 4.
			assertTrue(em.addExclusiveAccessToAWTEvent(c, keys(KeyEvent.VK_3)));
		});
		try {
			Platform.command(11, "KEYDOWN", "3", "0", "0");
			Platform.command(11, "KEYDOWN", "4", "0", "0");
			Platform.await(() -> Boolean.valueOf(c.got.size() == 1), 5000);
			assertEquals(KeyEvent.VK_4, ((UserEvent) c.got.get(0)).getCode());
			Media.inXlet(() -> em.removeExclusiveAccessToAWTEvent(c));
			// After the exclusive grant is removed, key 3 reaches the shared listener again,
			// making two events.
			assertEquals(0, Platform.command(11, "KEYDOWN", "3", "0", "0"));
			Platform.await(() -> Boolean.valueOf(c.got.size() == 2), 5000);
		} finally {
			Media.inXlet(() -> {
				em.removeExclusiveAccessToAWTEvent(c);
				em.removeUserEventListener(c);
			});
		}
	}
}
