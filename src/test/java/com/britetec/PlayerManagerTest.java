/*
 * Tests how PlayerManager shares its slots. A second primary player deallocates the first, and the
 * list of primary players goes back to null when the second closes, with video deactivation
 * logged. Nine clip players share eight slots, so exactly one is pushed back to Realized.
 */
package com.britetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.media.Controller;
import javax.media.DeallocateEvent;
import javax.media.Player;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;

public class PlayerManagerTest {
	/**
	 * The singleton is shared by both tests, so each test closes its players to free the slots.
	 */
	private static final PlayerManager pm = PlayerManager.getInstance();

	@Test
	public void aNewPrimaryPlayerStopsAndDeallocatesThePreviousOne() throws Exception {
		Media.Events a = new Media.Events();
		final Player first = Media.started("bd://PLAYLIST:00001", a);
		final Player second = Media.player("bd://PLAYLIST:00001", new Media.Events());
		long m = EngineLog.mark();
		try {
			// Prefetching the second player takes the primary slot, so the first is deallocated
			// back to Realized.
			Media.inXlet(() -> second.prefetch());
			Media.awaitState(second, Controller.Prefetched);
			a.await(DeallocateEvent.class);
			assertEquals(Controller.Realized, first.getState());
			assertSame(second, pm.getPlayers(1)[0]);
			Media.close(second);
			// With no primary player left, getPlayers(1) returns null rather than an empty array.
			assertEquals(null, pm.getPlayers(1));
			assertTrue(EngineLog.since(m).contains("pActivateVideo(false, false)"));
		} finally {
			Media.close(first);
		}
	}

	@Test
	public void eightSlotsAreSharedAndANinthPlayerTakesOneBack() throws Exception {
		Player[] p = new Player[9];
		try {
			for (int i = 0; i < p.length; i++) {
				p[i] = AudioClipPlayerTest.clip(new Media.Events());
				final Player q = p[i];
				Media.inXlet(() -> q.prefetch());
				Media.awaitState(q, Controller.Prefetched);
			}
			// After nine prefetches, exactly one of the first eight has lost its slot and fallen
			// to Realized, and getPlayers(2) still lists 8.
			int evicted = 0;
			for (int i = 0; i < 8; i++)
				if (p[i].getState() == Controller.Realized)
					evicted++;
			assertEquals(1, evicted);
			assertEquals(8, PlayerManager.getInstance().getPlayers(2).length);
		} finally {
			// Nulls are skipped because a failure part-way leaves later entries unset.
			for (int i = 0; i < p.length; i++)
				if (p[i] != null)
					Media.close(p[i]);
		}
	}
}
