/*
 * Tests that the AngleControl of a started playlist player selects angles and reports angle
 * changes from the engine. Each test starts a player through Media, gets the control by its
 * interface name, runs the calls inside the xlet, and closes the player in finally. Engine
 * notifications are injected with command 15. The engine log checks that refused angles never
 * reach the engine.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.media.Player;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleControl;
import org.bluray.media.InvalidAngleException;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class AngleControlImplTest {
	@Test
	public void engineAngleChangesReachTheListener() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		try {
			// The listener is added before any engine notification is injected, so none can be
			// missed.
			Media.inXlet(() -> ((AngleControl) p.getControl("org.bluray.media.AngleControl")).addAngleChangeListener(ev));
			Platform.command(15, "10", "3", "-1");
			// Of the two injections, only this one, ending in 0, produces an event; the one ending
			// in -1 produces none, as the count of 1 below shows.
			Platform.command(15, "10", "2", "0");
			assertEquals(2, ((AngleChangeEvent) ev.await(AngleChangeEvent.class)).getAngle());
			assertEquals(1, ev.count(AngleChangeEvent.class));
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void anAngleOfThePlayItemIsSelected() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00002", new Media.Events());
		final AngleControl c = (AngleControl) p.getControl("org.bluray.media.AngleControl");
		try {
			Media.inXlet(() -> {
				try {
					c.selectAngle(2);
				} catch (InvalidAngleException e) {
					throw new AssertionError(e);
				}
			});
			// The change is visible right after the call returns.
			assertEquals(2, c.getCurrentAngle());
		} finally {
			// The default angle is restored before closing, so the next test starts from it.
			Media.inXlet(() -> c.selectDefaultAngle());
			Media.close(p);
		}
	}

	@Test
	public void anglesOutsideTheRangeOrThePlayItemAreRefused() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		final AngleControl c = (AngleControl) p.getControl("org.bluray.media.AngleControl");
		long m = EngineLog.mark();
		try {
			// 0 and 10 fall outside the angle range; 2 is in range but is not an angle of playlist
			// 1's play item.
			int[] bad = { 0, 10, 2 };
			for (int i = 0; i < bad.length; i++) {
				final int a = bad[i];
				Media.inXlet(() -> {
					try {
						c.selectAngle(a);
						fail("angle " + a);
					} catch (InvalidAngleException e) {
					}
				});
			}
			Media.inXlet(() -> c.selectDefaultAngle());
			// Neither the refused angles nor the default selection reached the engine, so
			// pSelectAngle is absent from the log.
			assertFalse(EngineLog.since(m).contains("pSelectAngle"));
		} finally {
			Media.close(p);
		}
	}
}
