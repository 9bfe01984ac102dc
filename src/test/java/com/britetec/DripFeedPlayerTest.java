/*
 * Tests the drip-feed player, made either directly by PlayerManager from the drip Handler class or
 * by Manager from a DripFeedDataSource. It checks the engine log for the plane being shown on
 * start and hidden on stop. It also checks that Manager refuses with "Current Video is HD" under
 * HD video, and that fed bytes reach the engine on 720 by 480 video.
 */
package com.britetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;

import org.dvb.media.DripFeedDataSource;
import org.junit.Test;

import com.cyvotor.context.MainXletContext;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class DripFeedPlayerTest {
	/**
	 * Runs inside the xlet because createPlayer takes MainXletContext.current().
	 */
	static Player drip() throws Exception {
		return (Player) Platform.inXlet(() -> PlayerManager.getInstance()
				.createPlayer(com.cl.bdj.media.content.drip.bd.Handler.class, MainXletContext.current()));
	}

	@Test
	public void theDripPlaneIsShownWhileStarted() throws Exception {
		final Player p = drip();
		long m = EngineLog.mark();
		try {
			Media.inXlet(() -> p.start());
			Media.awaitState(p, Controller.Started);
			EngineLog.await(m, "pDispalyVideoDripPlane(true) = 0", 5000);
			// The mark is reset before stop so that the false line is searched for only in output
			// written after the stop.
			m = EngineLog.mark();
			Media.inXlet(() -> p.stop());
			EngineLog.await(m, "pDispalyVideoDripPlane(false) = 0", 5000);
		} finally {
			Media.close(p);
		}
	}

	@Test
	public void managerGivesTheDripPlayerWhichRefusesHDVideo() throws Exception {
		final DripFeedDataSource d = new DripFeedDataSource();
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> Manager.createPlayer(d));
			fail();
		} catch (NoPlayerException e) {
			assertEquals("Current Video is HD", e.getMessage());
		}
		// With no player made, feeding the source must leave no pDripFeedData call in the log
		// since the mark.
		d.feed(new byte[16]);
		assertFalse(EngineLog.since(m).contains("pDripFeedData"));
	}

	/** On SD video the player that Manager gives takes the frames an application feeds it. */
	@Test
	public void framesFedOnSDVideoReachTheEngine() throws Exception {
		// Platform.described runs the body with the video described as 720 by 480, where Manager
		// does give a player.
		Platform.described("video 720 480", () -> {
			DripFeedDataSource d = new DripFeedDataSource();
			Player p = (Player) Platform.inXlet(() -> Manager.createPlayer(d));
			long m = EngineLog.mark();
			try {
				Media.inXlet(() -> p.start());
				Media.awaitState(p, Controller.Started);
				d.feed(new byte[16]);
				EngineLog.await(m, "pDripFeedData", 5000);
			} finally {
				Media.close(p);
			}
			return null;
		});
		Media.close(Media.started("bd://PLAYLIST:00001", new Media.Events())); // the screen follows HD video again
	}
}
