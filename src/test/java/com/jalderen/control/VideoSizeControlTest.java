/*
 * Tests video scaling through AWTVideoSizeControl on a started or prefetched player. A supported
 * size is passed to the engine as a plane setting, an unsupported scale is refused, and checkSize
 * rounds a request to a size that would pass. The finally blocks reset the size to full HD so that
 * later tests see unscaled video.
 */
package com.jalderen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Player;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoPresentationControl;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class VideoSizeControlTest {
	/**
	 * Full-screen rectangle, used as the source of every request and as the destination when the
	 * size is restored.
	 */
	static final Rectangle HD = new Rectangle(0, 0, 1920, 1080);

	static AWTVideoSizeControl size(Player p) {
		return (AWTVideoSizeControl) p.getControl("javax.tv.media.AWTVideoSizeControl");
	}

	@Test
	public void aHalfSizeVideoGoesToThePlane() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		long m = EngineLog.mark();
		try {
			// The boolean from setSize is boxed so that it can come back out of the xlet call;
			// 960x540 is half size.
			assertEquals(Boolean.TRUE, Platform.inXlet(() -> Boolean.valueOf(size(p).setSize(new AWTVideoSize(HD, new Rectangle(0, 0, 960, 540))))));
			assertTrue(EngineLog.since(m).contains("pSetPlaneControl(plane 2"));
			assertEquals(new Rectangle(0, 0, 960, 540), size(p).getSize().getDestination());
			VideoPresentationControl v = (VideoPresentationControl) p.getControl("org.dvb.media.VideoPresentationControl");
			assertEquals(new Dimension(1920, 1080), v.getInputVideoSize());
			// The total video area is measured in screen fractions, so a half-width picture reads
			// 0.5.
			assertEquals(0.5f, v.getTotalVideoArea().width, 0f);
			VideoFormatControl f = (VideoFormatControl) p.getControl("org.dvb.media.VideoFormatControl");
			assertEquals(VideoFormatControl.ASPECT_RATIO_16_9, f.getAspectRatio());
		} finally {
			Media.inXlet(() -> size(p).setSize(new AWTVideoSize(HD, HD)));
			Media.close(p);
		}
	}

	@Test
	public void onlySupportedScalesPassAndCheckSizeRoundsToThem() throws Exception {
		final Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		try {
			// 576x324 is 0.3 of 1920x1080, and setSize answers false for it.
			assertFalse(size(p).setSize(new AWTVideoSize(HD, new Rectangle(0, 0, 576, 324))));
			// Source 1280x700 is rounded to 1280x720 and destination 480x262 is rounded to
			// 320x180, a quarter of the rounded source, with the x offset 900 kept.
			AWTVideoSize s = size(p).checkSize(new AWTVideoSize(new Rectangle(0, 0, 1280, 700), new Rectangle(900, 0, 480, 262)));
			assertEquals(new Rectangle(0, 0, 1280, 720), s.getSource());
			assertEquals(new Rectangle(900, 0, 320, 180), s.getDestination());
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void aSizeSetWhilePrefetchedIsAppliedAtStart() throws Exception {
		final Player p = PlaybackNavigationTest.prefetched(new Media.Events());
		long m = EngineLog.mark();
		try {
			// Set while the player is only prefetched, the call returns true but nothing reaches
			// the engine yet.
			Media.inXlet(() -> assertTrue(size(p).setSize(new AWTVideoSize(HD, new Rectangle(0, 0, 480, 270)))));
			assertFalse(EngineLog.since(m).contains("pSetPlaneControl"));
			Media.inXlet(() -> p.start());
			// The plane setting must appear within 5000 ms of the start.
			EngineLog.await(m, "pSetPlaneControl(plane 2", 5000);
		} finally {
			Media.inXlet(() -> size(p).setSize(new AWTVideoSize(HD, HD)));
			Media.close(p);
		}
	}
}
