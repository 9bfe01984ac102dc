/*
 * Tests picture-in-picture controls: switching the secondary video display, selecting a secondary
 * video stream, and when an asynchronous PiP is started. Players come from the shared prefetched
 * helper or from Media.started. Calls run inside the xlet, the engine log shows what was
 * forwarded, and finally switches the display or PiP off and closes the player.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.media.Player;

import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.StreamNotAvailableException;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;

public class PiPControlImplTest {
	@Test
	public void displayIsSwitchedAndReported() throws Exception {
		final Media.Events ev = new Media.Events();
		// Prefetched playlist 1 is enough for display switching, and the test does not need to
		// start playback.
		final Player p = PlaybackNavigationTest.prefetched(ev);
		final PiPControl c = (PiPControl) p.getControl("org.bluray.media.PiPControl");
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				c.addPiPStatusListener(ev);
				c.setDisplay(true);
			});
			// The status event reports the new display state, true.
			assertTrue(((PiPStatusEvent) ev.await(PiPStatusEvent.class)).getCurrentStatus());
			assertTrue(EngineLog.since(m).contains("pSetPiPDisplay(true) = 0"));
			assertTrue(c.getDisplay());
		} finally {
			Media.inXlet(() -> c.setDisplay(false));
			Media.close(p);
		}
	}

	@Test
	public void aSecondaryVideoOfThePlayListIsSelected() throws Exception {
		final Media.Events ev = new Media.Events();
		// Playlist 2 is used because this test expects it to have a secondary video stream 1.
		final Player p = Media.started("bd://PLAYLIST:00002", ev);
		final PiPControl c = (PiPControl) p.getControl("org.bluray.media.PiPControl");
		try {
			Media.inXlet(() -> {
				try {
					c.selectStreamNumber(1);
				} catch (StreamNotAvailableException e) {
					throw new AssertionError(e);
				}
			});
			assertEquals(1, c.getCurrentStreamNumber());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void aMissingSecondaryVideoIsRefusedAndAsyncPiPStartsOnlyWhenStarted() throws Exception {
		// The prefetched playlist 1 has no secondary video stream 1, so selecting it must fail.
		final Player p = PlaybackNavigationTest.prefetched(new Media.Events());
		final AsynchronousPiPControl a = (AsynchronousPiPControl) p.getControl("org.bluray.media.AsynchronousPiPControl");
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				try {
					a.selectStreamNumber(1);
					fail();
				} catch (StreamNotAvailableException e) {
				}
				// A start issued before the player is started is not forwarded to the engine, as
				// the log check below shows.
				a.start();
			});
			assertFalse(EngineLog.since(m).contains("pStartAsynchronousPiP"));
			Media.inXlet(() -> p.start());
			Media.awaitState(p, Player.Started);
			Media.inXlet(() -> a.start());
			// Only a start issued after the player reaches Started reaches the engine; this waits
			// up to 5000 ms for it.
			EngineLog.await(m, "pStartAsynchronousPiP() = 0", 5000);
		} finally {
			Media.inXlet(() -> a.stop());
			Media.close(p);
		}
	}
}
