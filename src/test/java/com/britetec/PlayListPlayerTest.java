/*
 * Tests the playlist player against engine reports. It covers start and end of media, an
 * end-of-media call arriving after stop, mark and play-item events, end reports for another
 * playlist or an earlier time, the stop time being sent to the engine and used once, and a
 * playlist outside the title.
 */
package com.britetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;

import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.havi.ui.HScreen;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class PlayListPlayerTest {
	@Test
	public void playlistStartsAndStopsAtEndOfMediaFromTheEngine() throws Exception {
		Media.Events ev = new Media.Events();
		long m = EngineLog.mark();
		// The URL names playlist 1 but no mark or item, so the log shows mark -1 and item -1.
		Player p = Media.started("bd://1.PLAYLIST:00001", ev);
		try {
			assertEquals(Controller.Started, p.getState());
			// Once started, the player is the client of the default HVideoDevice.
			assertSame(p, HScreen.getDefaultHScreen().getDefaultHVideoDevice().getClient());
			EngineLog.await(m, "pPlayPlayList(playlist 1, mark -1, item -1", 5000);
			// A report at 60000000000 ns, 60 s, for playlist 1 ends the media and leaves the
			// player Prefetched.
			Platform.command(15, "1", "60000000000", "1");
			ev.await(EndOfMediaEvent.class);
			assertEquals(Controller.Prefetched, p.getState());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void anEndOfMediaAfterTheStopLeavesTheNextStartPlaying() throws Exception {
		Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://1.PLAYLIST:00001", ev);
		try {
			Media.inXlet(() -> {
				p.stop();
				p.deallocate();
			});
			// as the engine's end-of-media report does, after the player has stopped
			Method endOfMedia = BasePlayer.class.getDeclaredMethod("handleEndOfMedia", long.class);
			endOfMedia.setAccessible(true);
			endOfMedia.invoke(p, 60000000000L);
			// Clearing the events drops the StartEvent from Media.started, so the one awaited must
			// come from the restart.
			ev.clear();
			Media.inXlet(() -> p.start());
			ev.await(StartEvent.class);
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void engineEventsReachTheListeners() throws Exception {
		Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		try {
			// The listener is added inside the xlet, and ev also serves as the PlaybackControl
			// listener.
			Media.inXlet(() -> ((PlaybackControl) p.getControl("org.bluray.media.PlaybackControl")).addPlaybackControlListener(ev));
			// at the rate set by the start, marks and items after the first reach the listener too
			Platform.command(15, "2", "0", "0");
			Platform.command(15, "2", "1", "0");
			Platform.command(15, "3", "0", "1");
			Platform.command(15, "3", "1", "1");
			// Marks 0 and 1 and items 0 and 1 must each yield one event. The current play item is
			// then 1, the last one reported.
			Platform.await(() -> Boolean.valueOf(ev.count(PlaybackMarkEvent.class) == 2 && ev.count(PlaybackPlayItemEvent.class) == 2), 5000);
			PlayListChangeControl c = (PlayListChangeControl) p.getControl("org.bluray.media.PlayListChangeControl");
			assertEquals(1, c.getCurrentPlayList().getPlayItemId());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void endOfMediaCountsOnlyForTheCurrentPlaylistAtItsEnd() throws Exception {
		Media.Events ev = new Media.Events();
		Player p = Media.started("bd://PLAYLIST:00001", ev);
		try {
			// One end report names playlist 2 at 60 s; the other names playlist 1 at 30 s, short
			// of the 60 s that ended it above. The RateChangeEvent from command 25 is awaited as a
			// marker before checking that neither report counted.
			Platform.command(15, "1", "60000000000", "2");
			Platform.command(15, "1", "30000000000", "1");
			Platform.command(15, "25", "2000", "0");
			ev.await(RateChangeEvent.class);
			assertEquals(0, ev.count(EndOfMediaEvent.class));
			assertEquals(Controller.Started, p.getState());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void aStopTimeGoesToTheEngineAndIsUsedOnce() throws Exception {
		Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				// Time(40.0) is seconds, so the engine receives 40000000000 ns. A second
				// setStopTime while one is set throws StopTimeSetError, so 50 s never reaches the
				// engine.
				p.setStopTime(new Time(40.0));
				try {
					p.setStopTime(new Time(50.0));
					fail();
				} catch (StopTimeSetError e) {
				}
			});
			EngineLog.await(m, "pSetPlayListStopTime(40000000000)", 5000);
			// The report at the stop time raises StopAtTimeEvent, leaves the player Prefetched and
			// resets the stop time to Clock.RESET, so it is used once.
			Platform.command(15, "30", "40000000000", "1");
			ev.await(StopAtTimeEvent.class);
			assertEquals(Controller.Prefetched, p.getState());
			assertSame(Clock.RESET, p.getStopTime());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void aPlaylistOutsideTheTitleGetsNoPlayer() throws Exception {
		try {
			// Playlist 9 is not in the title, so Media.player must throw IOException.
			Media.player("bd://PLAYLIST:00009", new Media.Events());
			fail();
		} catch (IOException e) {
		}
	}
}
