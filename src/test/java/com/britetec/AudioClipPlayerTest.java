/*
 * Checks that a stop time on a player for a raw clip file bounds playback. The test sets a stop
 * time, waits until the engine log shows the bounded play call, then feeds slot reports and
 * expects exactly one StopAtTimeEvent.
 */
package com.britetec;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.media.Controller;
import javax.media.Player;
import javax.media.StopAtTimeEvent;
import javax.media.Time;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class AudioClipPlayerTest {
	/**
	 * Rewrites 19200 zero bytes on every call, so each player gets a fresh file; PlayerManagerTest
	 * reuses this helper.
	 */
	static Player clip(Media.Events ev) throws Exception {
		File f = new File("target/clip-test.pcm").getAbsoluteFile();
		java.nio.file.Files.write(f.toPath(), new byte[19200]);
		return Media.player("file://" + f.getPath(), ev);
	}

	@Test
	public void aStopTimePlaysABoundedPeriodAndStopsThere() throws Exception {
		Media.Events ev = new Media.Events();
		final Player p = clip(ev);
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> {
				p.realize();
				Media.awaitState(p, Controller.Realized);
				// Time(5000000L) is in nanoseconds, so the stop falls 5 ms in, matching the ", 0,
				// 5000000) = 0" log text awaited below.
				p.setStopTime(new Time(5000000L));
				p.start();
				return null;
			});
			EngineLog.await(m, ", 0, 5000000) = 0", 5000);
			int slot = ((BasePlayer) p).getReousrceID();
			// The first report names the neighbouring slot, slot + 1; the count of one asserted
			// below shows that only the report for the player's own slot raises the event.
			Platform.command(15, "20", "" + (slot + 1), "0");
			Platform.command(15, "20", "" + slot, "0");
			ev.await(StopAtTimeEvent.class);
			assertEquals(1, ev.count(StopAtTimeEvent.class));
		} finally {
			Media.close(p);
		}
	}
}
