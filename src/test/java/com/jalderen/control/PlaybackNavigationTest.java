/*
 * Tests the playback navigation controls of a playlist player: skipping to play items and marks,
 * changing the playlist, media selection, setting the media time, and UO mask events. The
 * prefetched helper, which other control tests also use, builds a player for playlist 1 and waits
 * for Prefetched. Some controls act directly on a started player, while a prefetched player stores
 * the change and applies it when it starts. Every test closes its player in finally.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.Player;
import javax.media.Time;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.media.MediaSelectFailedEvent;
import javax.tv.media.MediaSelectSucceededEvent;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.MediaTimePositionControl;
import org.dvb.media.DVBMediaSelectControl;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class PlaybackNavigationTest {
	/**
	 * Returns only after the player reports Prefetched, so callers can rely on that state.
	 */
	static Player prefetched(Media.Events ev) throws Exception {
		final Player p = Media.player("bd://PLAYLIST:00001", ev);
		Media.inXlet(() -> p.prefetch());
		Media.awaitState(p, Controller.Prefetched);
		return p;
	}

	@Test
	public void skipsToPlayItemsAndMarksGoToTheEngine() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		final PlaybackControl c = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				// On a started player, both the play item skip and the mark skip go straight to
				// the engine.
				c.skipToPlayItem(1);
				assertTrue(c.skipToNextMark(1));
			});
			String log = EngineLog.since(m);
			assertTrue(log.contains("pLinkPlayItemInPlayList(1) = 0"));
			assertTrue(log.contains("pSkipToMark(1) = 0"));
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void badMarksAreRefused() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		final PlaybackControl c = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
		try {
			Media.inXlet(() -> {
				try {
					// Mark 3 and mark 5 are both refused with IllegalArgumentException before
					// anything else happens.
					c.skipToNextMark(3);
					fail();
				} catch (IllegalArgumentException e) {
				}
				try {
					c.skipToMark(5);
					fail();
				} catch (IllegalArgumentException e) {
				}
			});
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void aSkipWhilePrefetchedMovesTheStart() throws Exception {
		final Player p = prefetched(new Media.Events());
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				((PlaybackControl) p.getControl("org.bluray.media.PlaybackControl")).skipToMark(1);
				p.start();
			});
			// The start request carries the time of mark 1, which the log shows as 40000000000.
			EngineLog.await(m, "pPlayPlayListAtTime(playlist 1, streams 255/255/255/255/255, time 40000000000", 5000);
			// No separate pSkipToMark call is made for the skip done before start.
			assertFalse(EngineLog.since(m).contains("pSkipToMark"));
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void playListChangeSetsTheNewSourceOnlyWhenStopped() throws Exception {
		final Player p = prefetched(new Media.Events());
		final PlayListChangeControl c = (PlayListChangeControl) p.getControl("org.bluray.media.PlayListChangeControl");
		try {
			// Runs as a Callable so that the checked locator exceptions can be thrown inside the
			// lambda.
			Platform.inXlet(() -> {
				c.selectPlayList(new BDLocator("bd://PLAYLIST:00001.MARK:1"));
				assertEquals("bd://1.PLAYLIST:00001.MARK:1", c.getCurrentPlayList().toExternalForm());
				try {
					// Playlist 9 does not exist, so it is refused as an invalid playlist rather
					// than an invalid locator.
					c.selectPlayList(new BDLocator("bd://PLAYLIST:00009"));
					fail();
				} catch (InvalidPlayListException e) {
				}
				try {
					// A JAR locator is not a playlist locator at all, so it is refused with
					// InvalidLocatorException.
					c.selectPlayList(new BDLocator("bd://JAR:00001"));
					fail();
				} catch (InvalidLocatorException e) {
				}
				p.start();
				Media.awaitState(p, Controller.Started);
				try {
					// Once the player is started, changing the playlist throws ClockStartedError.
					c.selectPlayList(new BDLocator("bd://PLAYLIST:00001"));
					fail();
				} catch (ClockStartedError e) {
				}
				return null;
			});
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void mediaSelectPlaysTheLocatorAndReportsTheOutcome() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = prefetched(ev);
		final DVBMediaSelectControl c = (DVBMediaSelectControl) p.getControl("javax.tv.media.MediaSelectControl");
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> {
				c.addMediaSelectListener(ev);
				// The valid locator plays playlist 1 at item 1 with no mark (-1) and reports
				// success.
				c.select(new BDLocator("bd://PLAYLIST:00001.ITEM:1"));
				try {
					// The missing playlist throws and also posts MediaSelectFailedEvent, which the
					// test waits for after the success event.
					c.select(new BDLocator("bd://PLAYLIST:00009"));
					fail();
				} catch (InvalidServiceComponentException e) {
				}
				return null;
			});
			EngineLog.await(m, "pPlayPlayList(playlist 1, mark -1, item 1", 5000);
			ev.await(MediaSelectSucceededEvent.class);
			ev.await(MediaSelectFailedEvent.class);
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void mediaTimePositionSyncsThePrefetchedPlayer() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = prefetched(ev);
		long m = EngineLog.mark();
		try {
			// 20.0 s becomes 20000000000 ns, which is both returned and passed to the engine sync
			// call.
			Time t = (Time) Platform.inXlet(() -> ((MediaTimePositionControl) p
					.getControl("org.davic.media.MediaTimePositionControl")).setMediaTimePosition(new Time(20.0)));
			assertEquals(20000000000L, t.getNanoseconds());
			assertTrue(EngineLog.since(m).contains("pSyncMediaTime(20000000000)"));
			assertEquals(20000000000L, ((MediaTimePositionChangedEvent) ev.await(MediaTimePositionChangedEvent.class))
					.getMediaTime().getNanoseconds());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void uoMaskEventsReachTheListener() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		final UOMaskTableControl c = (UOMaskTableControl) p.getControl("org.bluray.media.UOMaskTableControl");
		try {
			Media.inXlet(() -> c.addUOMaskTableEventListener(ev));
			// The injected notification carries 5, which the listener receives as the masked
			// position.
			Platform.command(15, "4", "5", "0");
			assertEquals(5, ((UOMaskedEvent) ev.await(UOMaskedEvent.class)).getPosition());
			// The masked UO table always has 64 entries.
			assertEquals(64, c.getMaskedUOTable().length);
		} finally {
			Media.close(p);
		}
	}
}
