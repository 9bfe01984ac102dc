/*
 * Tests that MediaTimeEventControl registers media times with the engine and delivers a
 * MediaTimeEvent when the engine reports that time. Several listeners may share one time, and the
 * engine is told only once. Registration waits for the player to start, and the engine
 * registration is withdrawn only when the last listener leaves. Engine reports are injected with
 * command 15.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.media.Controller;
import javax.media.Player;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class MediaTimeEventControlImplTest {
	/**
	 * Looks up the control by its interface name; each call fetches it from the player again.
	 */
	static MediaTimeEventControl control(Player p) {
		return (MediaTimeEventControl) p.getControl("org.davic.media.MediaTimeEventControl");
	}

	@Test
	public void aRegisteredTimeComesBackFromTheEngine() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		long m = EngineLog.mark();
		try {
			// Registers 5 s (5000000000 ns) with event id 7, and the engine sees the registration
			// as enabled.
			Media.inXlet(() -> control(p).notifyWhen(ev, 5000000000L, 7));
			assertTrue(EngineLog.since(m).contains("pSetMediaTimeNotification(5000000000, true)"));
			// The first report, at 4000000000, matches no registered time and yields no event;
			// only the one at 5000000000 does.
			Platform.command(15, "17", "4000000000", "0");
			Platform.command(15, "17", "5000000000", "0");
			MediaTimeEvent e = (MediaTimeEvent) ev.await(MediaTimeEvent.class);
			assertEquals(5000000000L, e.getEventTime());
			assertEquals(7, e.getEventId());
			// Waiting for this later rate change gives the earlier events time to be delivered
			// before they are counted.
			Platform.command(15, "25", "2000", "0");
			ev.await(javax.media.RateChangeEvent.class);
			assertEquals(1, ev.count(MediaTimeEvent.class));
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void timesWaitForTheStartAndLeaveWithTheirLastListener() throws Exception {
		final Media.Events a = new Media.Events(), b = new Media.Events();
		final Player p = Media.player("bd://PLAYLIST:00001", a);
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				// Both listeners share 7 s, and nothing is sent to the engine while the player is
				// not started.
				control(p).notifyWhen(a, 7000000000L);
				control(p).notifyWhen(b, 7000000000L);
				p.start();
			});
			Media.awaitState(p, Controller.Started);
			// Once the player starts, the shared time is registered with the engine a single time.
			EngineLog.await(m, "pSetMediaTimeNotification(1 times)", 5000);
			m = EngineLog.mark();
			// The negated time withdraws listener a. Listener b still holds 7 s, so the engine is
			// not told.
			Media.inXlet(() -> control(p).notifyWhen(a, -7000000000L));
			assertFalse(EngineLog.since(m).contains("pSetMediaTimeNotification"));
			Media.inXlet(() -> control(p).notifyWhen(b, -7000000000L));
			// With the last listener gone, the engine registration for 7000000000 is disabled.
			assertTrue(EngineLog.since(m).contains("pSetMediaTimeNotification(7000000000, false)"));
		} finally {
			Media.close(p);
		}
	}
}
