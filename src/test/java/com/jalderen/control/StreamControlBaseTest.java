/*
 * Checks the audio and subtitle stream controls of a started or realized player, both by what they
 * answer and by what they pass to the engine, as read back from EngineLog. Each test takes an
 * EngineLog mark before acting, so that only later log lines are searched. Selection and listener
 * calls are made inside Platform.inXlet or Media.inXlet, while reads are made directly from the
 * test thread. Every test puts the stream registers or selection back in a finally block, because
 * that state outlives a single test.
 */
package com.jalderen.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.media.Controller;
import javax.media.Player;
import javax.tv.media.MediaSelectSucceededEvent;

import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.davic.media.AudioLanguageControl;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.SubtitlingEventControl;
import org.junit.Test;

import com.cl.bdj.helper.RegisterAccessHelper;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class StreamControlBaseTest {
	/**
	 * Looks the control up by its interface name and casts it; a null from getControl passes
	 * through the cast and fails at the first call on it.
	 */
	static PrimaryAudioControl audio(Player p) {
		return (PrimaryAudioControl) p.getControl("org.bluray.media.PrimaryAudioControl");
	}

	@Test
	public void audioLanguageIsListedAndSelected() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		final PrimaryAudioControl a = audio(p);
		// The mark is taken after the player has started, so the search at the log check below
		// sees only the selection.
		long m = EngineLog.mark();
		try {
			// Playlist 1 is expected to carry exactly English then Japanese audio, in that order.
			assertArrayEquals(new String[] { "eng", "jpn" }, a.listAvailableLanguages());
			// The listener is added in the same xlet call, before the selection, so the success
			// event from this selection cannot be missed.
			Platform.inXlet(() -> {
				((org.dvb.media.DVBMediaSelectControl) p.getControl("javax.tv.media.MediaSelectControl")).addMediaSelectListener(ev);
				a.selectLanguage("jpn");
				return null;
			});
			// Japanese, second in the list, reaches the engine as stream 2 of type 2: its list
			// position plus one.
			assertTrue(EngineLog.since(m).contains("pSelectStream(type 2, 2) = 0"));
			assertEquals("jpn", a.getCurrentLanguage());
			MediaSelectSucceededEvent e = (MediaSelectSucceededEvent) ev.await(MediaSelectSucceededEvent.class);
			// The locator in the success event carries the same stream number that went to the
			// engine.
			assertEquals(2, ((BDLocator) e.getSelection()[0]).getPrimaryAudioStreamNumber());
			Platform.inXlet(() -> {
				try {
					// French is not on playlist 1, so the call must throw; fail() trips if it
					// returns normally.
					a.selectLanguage("fra");
					fail();
				} catch (LanguageNotAvailableException x) {
				}
				return null;
			});
		} finally {
			Platform.inXlet(() -> {
				// Returns to stream 1 so that later tests on this playlist start from the first
				// audio stream.
				a.selectStreamNumber(1);
				return null;
			});
			Media.close(p);
		}
	}

	@Test
	public void aLanguageSelectsItsStreamInTheFullList() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00002", new Media.Events());
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> {
				audio(p).selectLanguage("fra");
				return null;
			});
			// French on playlist 2 is expected to be sent as stream 4, its position in the
			// playlist's full list of streams.
			assertTrue(EngineLog.since(m).contains("pSelectStream(type 2, 4) = 0"));
		} finally {
			// Sets the register back to 1 directly rather than through the control.
			RegisterAccessHelper.setPsr(1, 1);
			Media.close(p);
		}
	}

	@Test
	public void streamsAreAnsweredOnlyWhenPrefetchedOrStarted() throws Exception {
		final Player p = Media.player("bd://PLAYLIST:00001", new Media.Events());
		try {
			// The player is only realized, never prefetched or started.
			Media.inXlet(() -> p.realize());
			Media.awaitState(p, Controller.Realized);
			// Before prefetch all three queries answer null rather than an empty array or string.
			assertNull(audio(p).listAvailableLanguages());
			assertNull(audio(p).getCurrentLanguage());
			assertNull(audio(p).listAvailableStreamNumbers());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void noStreamReadsAsMinusOne() throws Exception {
		Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		try {
			// These register values are expected to read as no stream: -1 from the bluray controls
			// and an empty string from the davic language control.
			RegisterAccessHelper.setPsr(1, 0xFF);
			RegisterAccessHelper.setPsr(2, 0xFFF);
			assertEquals(-1, audio(p).getCurrentStreamNumber());
			assertEquals("", ((AudioLanguageControl) p.getControl("org.davic.media.AudioLanguageControl")).getCurrentLanguage());
			assertEquals(-1, ((SubtitlingControl) p.getControl("org.bluray.media.SubtitlingControl")).getCurrentStreamNumber());
		} finally {
			// Puts both registers back to 1 for the tests that follow.
			RegisterAccessHelper.setPsr(1, 1);
			RegisterAccessHelper.setPsr(2, 1);
			Media.close(p);
		}
	}

	@Test
	public void subtitlesAreSwitchedAndTheirEngineEventsReported() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.started("bd://PLAYLIST:00001", ev);
		final SubtitlingLanguageControl s = (SubtitlingLanguageControl) p.getControl("org.davic.media.SubtitlingLanguageControl");
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				((SubtitlingEventControl) p.getControl("org.dvb.media.SubtitlingEventControl")).addSubtitleListener(ev);
				// Turning subtitles on is expected to return false.
				assertFalse(s.setSubtitling(true));
			});
			// Switching subtitles on reaches the engine as pSetPGtextSTStreamState(true).
			assertTrue(EngineLog.since(m).contains("pSetPGtextSTStreamState(true)"));
			assertTrue(s.isSubtitlingOn());
			assertArrayEquals(new int[] { 1 }, ((SubtitlingControl) s).listAvailableStreamNumbers());
			// Host command 15 with these arguments is expected to make the listener added above
			// receive a SubtitleSelectedEvent; the call with 0, 0 then gives a
			// SubtitleNotSelectedEvent.
			Platform.command(15, "13", "1", "1");
			ev.await(SubtitleSelectedEvent.class);
			Platform.command(15, "13", "0", "0");
			ev.await(SubtitleNotSelectedEvent.class);
		} finally {
			// Turns subtitles off again inside the xlet before the player is closed.
			Media.inXlet(() -> s.setSubtitling(false));
			Media.close(p);
		}
	}
}
