/*
 * Tests the gain and panning controls of a playlist player, and how they are forwarded to the
 * engine's audio calls. A prefetched player receives changes at once, while a player that is not
 * yet prefetched holds its settings until prefetch and sends them then. Levels follow dB =
 * 10·log10(level), are clamped to at most 1, and do not change while muted. Each test restores the
 * level, the mute state or the panning in finally, because the engine's audio state outlives a
 * player.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.media.Controller;
import javax.media.GainChangeEvent;
import javax.media.GainControl;
import javax.media.Player;

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningControl;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class GainControlBaseTest {
	@Test
	public void overallLevelGoesToBothAudioStreams() throws Exception {
		final Media.Events ev = new Media.Events();
		// The player is prefetched, so a level change goes to the engine right away.
		final Player p = PlaybackNavigationTest.prefetched(ev);
		final GainControl g = p.getGainControl();
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> {
				g.addGainChangeListener(ev);
				// setLevel returns the level it actually applied; here 0.5 is inside the range and
				// is kept unchanged.
				assertEquals(0.5f, g.setLevel(0.5f), 0);
				return null;
			});
			String log = EngineLog.since(m);
			assertTrue(log.contains("pSetPSAudioGain(0, 0.5) = 0"));
			// The single overall level is sent to both audio streams, 0 and 1.
			assertTrue(log.contains("pSetPSAudioGain(1, 0.5) = 0"));
			GainChangeEvent e = (GainChangeEvent) ev.await(GainChangeEvent.class);
			assertEquals(0.5f, e.getLevel(), 0);
			// 10·log10(0.5) = -3.0103, so the event reports the level and its dB value
			// consistently.
			assertEquals(-3.0103f, e.getDB(), 0.001f);
			assertFalse(e.getMute());
		} finally {
			Media.inXlet(() -> g.setLevel(1));
			Media.close(p);
		}
	}

	@Test
	public void gainAndPanningSetBeforePrefetchAreHeldTillThen() throws Exception {
		// The player is not yet prefetched, so the settings below are only stored on the Java
		// side.
		final Player p = Media.player("bd://PLAYLIST:00001", new Media.Events());
		final GainControl g = (GainControl) p.getControl("javax.media.GainControl");
		final PanningControl c = (PanningControl) p.getControl("org.bluray.media.PanningControl");
		long m = EngineLog.mark();
		try {
			// -10 dB corresponds to a level of 10^(-10/10) = 0.1, which the engine receives at
			// prefetch.
			assertEquals(-10f, g.setDB(-10f), 0);
			c.setPosition(-0.5f, 0.25f);
			assertEquals(-0.5f, c.getLeftRight(), 0);
			assertEquals(0.25f, c.getFrontRear(), 0);
			// Nothing reaches the engine before prefetch, yet the getters already return the
			// stored values.
			assertFalse(EngineLog.since(m).contains("pSetPSAudioGain"));
			Media.inXlet(() -> p.prefetch());
			Media.awaitState(p, Controller.Prefetched);
			// Prefetch sends the held gain as level 0.1 to stream 0.
			assertTrue(EngineLog.since(m).contains("pSetPSAudioGain(0, 0.1) = 0"));
			assertEquals(0.1f, g.getLevel(), 0.0001f);
		} finally {
			Media.inXlet(() -> {
				g.setLevel(1);
				c.setPosition(0, 0);
			});
			Media.close(p);
		}
	}

	@Test
	public void levelsAreClampedAndHeldWhileMuted() throws Exception {
		final Player p = PlaybackNavigationTest.prefetched(new Media.Events());
		final GainControl g = p.getGainControl();
		try {
			// 2 is clamped to the maximum level of 1, and the clamped value is returned.
			assertEquals(1f, g.setLevel(2f), 0);
			long m = EngineLog.mark();
			g.setMute(true);
			assertTrue(EngineLog.since(m).contains("pSetMute(type 1, channel 0, true) = 0"));
			m = EngineLog.mark();
			// While muted, the call returns the unchanged level 1 and sends no gain to the engine.
			assertEquals(1f, g.setLevel(0.3f), 0);
			assertFalse(EngineLog.since(m).contains("pSetPSAudioGain"));
		} finally {
			g.setMute(false);
			Media.close(p);
		}
	}

	@Test
	public void panningMovesTheSecondaryAudio() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = PlaybackNavigationTest.prefetched(ev);
		final PanningControl c = (PanningControl) p.getControl("org.bluray.media.PanningControl");
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> {
				c.addPanningChangeListener(ev);
				c.setLeftRight(0.5f);
			});
			// Only the left-right value 0.5 changes; front-rear stays 0 in the engine call.
			assertTrue(EngineLog.since(m).contains("pSetSecondaryAudioPanning(0.5, 0) = 0"));
			assertEquals(0.5f, ((PanningChangeEvent) ev.await(PanningChangeEvent.class)).getLeftRight(), 0);
		} finally {
			Media.inXlet(() -> c.setPosition(0, 0));
			Media.close(p);
		}
	}
}
