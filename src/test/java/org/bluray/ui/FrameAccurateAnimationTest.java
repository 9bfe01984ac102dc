/*
 * Exercises frame-accurate animations inside the test xlet. Image and sync animations are checked
 * by their engine calls, read from the log after a mark. The tests also check that animations are
 * destroyed together with their xlet and that only some frame rates can become the default. Each
 * animation is destroyed in finally, except the one whose xlet is meant to clean it up.
 */
package org.bluray.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class FrameAccurateAnimationTest {
	@Test
	public void anImageAnimationHandsItsFramesToTheEngineAndRuns() throws Exception {
		long mark = EngineLog.mark();
		Platform.inXlet(new Callable() {
			public Object call() {
				Image[] frames = { BDJBackdoor.createDynamicImage(40, 30), BDJBackdoor.createDynamicImage(40, 30) };
				ImageFrameAccurateAnimation faa = ImageFrameAccurateAnimation.getInstance(frames, new Dimension(40, 30),
						new AnimationParameters(), ImageFrameAccurateAnimation.PLAY_REPEATING);
				try {
					faa.prepareImages();
					faa.start();
					assertTrue(faa.isAnimated());
					faa.setPosition(9);
					// With two frames, position 9 reads back as 1, the last index.
					assertEquals(1, faa.getPosition());
					faa.stop();
					assertFalse(faa.isAnimated());
				} finally {
					// destroy runs even when an assertion fails, so the engine object is always
					// released.
					faa.destroy();
				}
				return null;
			}
		});
		String log = EngineLog.since(mark);
		// The engine gets two buffers at the 40x30 size given to getInstance.
		assertTrue(log.contains("FAA.pCreateImageFAAObject(2 buffers, 40x30, mode 1"));
		assertTrue(log.contains("FAA.pImageSetImageIndices("));
		assertTrue(log.contains("FAA.pDestroyFAAObject("));
	}

	@Test
	public void aSyncAnimationSendsEachFrameOnceAndInOrder() throws Exception {
		long mark = EngineLog.mark();
		Platform.inXlet(new Callable() {
			public Object call() {
				SyncFrameAccurateAnimation faa = SyncFrameAccurateAnimation.getInstance(new Dimension(20, 10), 3,
						new AnimationParameters());
				try {
					Graphics2D g = faa.startDrawing(1);
					assertNotNull(g);
					g.setColor(Color.red);
					g.fillRect(0, 0, 5, 5);
					try {
						// Frame 2 was never started, so finishing it throws.
						faa.finishDrawing(2);
						fail("finished a frame that was not started");
					} catch (IllegalArgumentException e) {
					}
					try {
						// Frame 0 is earlier than frame 1, which is already in progress, so
						// starting it throws.
						faa.startDrawing(0);
						fail("started an earlier frame");
					} catch (IllegalArgumentException e) {
					}
					assertTrue(faa.startDrawing(2) != null);
					assertTrue(faa.finishDrawing(2));
				} finally {
					faa.destroy();
				}
				return null;
			}
		});
		String log = EngineLog.since(mark);
		// With limit -1 the split keeps trailing empty pieces, so pieces minus one counts the
		// occurrences; frame 1 was started but never finished, leaving exactly one buffer sent.
		assertEquals(1, log.split("FAA.pSyncSetNextCommandBuffer", -1).length - 1);
	}

	@Test
	public void animationsOfADestroyedXletAreDestroyedWithIt() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() {
				// The animation is returned and not destroyed, so it stays owned by the test xlet.
				return ImageFrameAccurateAnimation.getInstance(new Image[] { BDJBackdoor.createDynamicImage(8, 8) },
						new Dimension(8, 8), new AnimationParameters(), ImageFrameAccurateAnimation.PLAY_ONCE);
			}
		});
		long mark = EngineLog.mark();
		// Destroying the test xlet must destroy the engine object within 5000 ms; the test xlet is
		// started again so that later tests have one.
		testsupport.TestXlet.context.notifyDestroyed();
		EngineLog.await(mark, "FAA.pDestroyFAAObject(", 5000);
		Platform.startTestXlet();
	}

	@Test
	public void onlyTheBdFrameRatesCanBeTheDefault() throws Exception {
		Platform.boot();
		float before = FrameAccurateAnimation.getDefaultFrameRate();
		// 30 is refused as the default while FRAME_RATE_25 is accepted; the old default is put
		// back afterwards.
		assertFalse(FrameAccurateAnimation.setDefaultFrameRate(30f));
		assertTrue(FrameAccurateAnimation.setDefaultFrameRate(FrameAccurateAnimation.FRAME_RATE_25));
		assertEquals(25f, FrameAccurateAnimation.getDefaultFrameRate(), 0f);
		FrameAccurateAnimation.setDefaultFrameRate(before);
	}
}
