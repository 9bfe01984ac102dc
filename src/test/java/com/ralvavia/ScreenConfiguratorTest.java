/*
 * Tests that resolution and aspect changes reach the engine and the on-screen configuration.
 * hostResolution acts as the host: it sets the size in BDJPlaneControlHelper, sends command 9,
 * then waits for the engine log and for BDRootScene to take the new size. Each test puts 1920x1080
 * 16:9 back in a finally block, so later tests start from that screen.
 */
package com.ralvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.main.BDRootScene;

import java.awt.Dimension;
import java.util.concurrent.Callable;

import org.havi.ui.HScreen;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class ScreenConfiguratorTest {
	/** The host changes the output resolution, then tells the platform with command 9. */
	private static void hostResolution(int w, int h) throws Exception {
		BDJPlaneControlHelper.setScreenSize(w, h, 16, 9);
		// The mark is taken before the command, so the awaits below match only lines logged after
		// it.
		long mark = EngineLog.mark();
		Platform.command(9, "" + w, "" + h, "16", "9");
		EngineLog.await(mark, "Plane.pSetScreenSize(" + w + "x" + h + ", aspect 16:9)", 5000);
		// the video device is configured last: the next change may only come after it
		EngineLog.await(mark, "Plane.pSetPlaneControl(plane 2", 5000);
		final Dimension size = new Dimension(w, h);
		// Poll until the root scene reports exactly the new width and height.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(size.equals(BDRootScene.getInstance().getSize()));
			}
		}, 5000);
	}

	@Test
	public void resolutionChangeReconfiguresTheScreen() throws Exception {
		Platform.boot();
		try {
			hostResolution(1280, 720);
			// After the change, both the graphics device and the background device report
			// 1280x720.
			assertEquals(new Dimension(1280, 720),
					HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution());
			assertEquals(new Dimension(1280, 720),
					HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration().getPixelResolution());
		} finally {
			hostResolution(1920, 1080);
		}
	}

	@Test
	public void ntscAndPalPixelAspectFollowsTheDisplayAspect() throws Exception {
		Platform.boot();
		HScreen screen = HScreen.getDefaultHScreen();
		try {
			// h takes 480 and then 576 (480 + 96), and stops at 672; each height is configured at
			// 4:3 and then at 16:9.
			for (int h = 480; h <= 576; h += 96) {
				long mark = EngineLog.mark();
				ScreenConfigurator.configureScreen(screen, 720, h, 4, 3, false);
				assertTrue(EngineLog.since(mark).contains("Plane.pSetScreenSize(720x" + h + ", aspect 4:3)"));
				mark = EngineLog.mark();
				ScreenConfigurator.configureScreen(screen, 720, h, 16, 9, false);
				assertTrue(EngineLog.since(mark).contains("Plane.pSetScreenSize(720x" + h + ", aspect 16:9)"));
			}
		} finally {
			ScreenConfigurator.configureScreen(screen, 1920, 1080, 16, 9, false);
		}
	}
}
