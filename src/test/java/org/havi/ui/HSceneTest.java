/*
 * Tests the path from an xlet's HScene to the engine's draw and layout log, and how HSceneFactory
 * hands out scenes. Each xlet gets one scene, and its bounds come from a template or from the
 * graphics plane's position. Each test leaves the xlet with a default scene and without added
 * components, so later tests start the same way.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.main.BDRootScene;

import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.dvb.media.VideoTransformation;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

/** An xlet's HScene is painted into its native surface and laid out on screen. */
public class HSceneTest {
	/**
	 * Returns true if any log line is a sceneLayout entry with " id bounds"; e.g. id 7 and "0 0
	 * 1920 1080" match a line containing " 7 0 0 1920 1080".
	 */
	static boolean layoutLists(String log, int id, String bounds) {
		String[] lines = log.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].contains("(sceneLayout ") && lines[i].contains(" " + id + " " + bounds))
				return true;
		return false;
	}

	@Test
	public void aRepaintedSceneReachesTheEngineAsDrawCommands() throws Exception {
		long mark = EngineLog.mark();
		final Component c = new Component() {
			public void paint(Graphics g) {
				// The clip reaches well past the component, to check that the scene still clips
				// drawing to the component's bounds.
				g.setClip(-10, -10, 1000, 1000);
				g.setColor(Color.red);
				g.fillRect(-5, -5, 10, 10);
				g.drawString("Hi", 5, 30);
			}
		};
		HScene s = (HScene) Platform.inXlet(new Callable() {
			public Object call() {
				HScene s = HSceneFactory.getInstance().getDefaultHScene();
				c.setBounds(10, 10, 100, 50);
				c.setFont(new Font("SansSerif", Font.BOLD, 20));
				s.add(c);
				s.setVisible(true);
				s.repaint();
				return s;
			}
		});
		try {
			int id = BDJBackdoor.getImageID(s.getBuffer());
			// x 15 is the component's x of 10 plus the string's x of 5; style 1 is Font.BOLD and
			// #ffff0000 is opaque red.
			EngineLog.await(mark, "drawString img " + id + " at 15,24 size 20 style 1 color #ffff0000 font \"SansSerif\" text \"Hi\"", 5000);
			String log = EngineLog.since(mark);
			// the component cannot draw outside its bounds, whatever clip it sets
			assertTrue(log, log.contains("fillRect " + id + " 10 10 110 60 -65536 3 5 5 15 15)"));
			assertTrue(log, layoutLists(log, id, "0 0 1920 1080"));
		} finally {
			// Removing the component keeps it out of the default scene that later tests reuse.
			s.remove(c);
		}
	}

	@Test
	public void oneScenePerXletWithBoundsFromTheTemplate() throws Exception {
		Object[] r = (Object[]) Platform.inXlet(new Callable() {
			public Object call() {
				HSceneFactory f = HSceneFactory.getInstance();
				HScene old = f.getDefaultHScene();
				// The xlet's default scene is disposed first, because the factory gives only one
				// scene per xlet.
				f.dispose(old);
				HSceneTemplate t = new HSceneTemplate();
				t.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(0.5f, 0.5f), HSceneTemplate.PREFERRED);
				t.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.25f, 0.5f), HSceneTemplate.PREFERRED);
				// On a 1920x1080 screen, location 0.25,0.5 gives 480,540, and the required pixel
				// size gives 100x50.
				t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 50), HSceneTemplate.REQUIRED);
				HScene s = f.getBestScene(t);
				// A second getBestScene is expected to return null while s exists;
				// getDefaultHScene is expected to return s itself.
				Object[] r = { old, s, s.getBounds(), f.getBestScene(t), f.getDefaultHScene(),
						Arrays.asList(BDRootScene.getInstance().getComponents()) };
				f.dispose(s);
				// Dispose s and recreate the default scene, so the xlet is left with a scene like
				// other tests expect.
				f.getDefaultHScene();
				return r;
			}
		});
		assertEquals(new Rectangle(480, 540, 100, 50), r[2]);
		assertNull(r[3]);
		assertSame(r[1], r[4]);
		assertTrue(((java.util.List) r[5]).contains(r[1]));
		assertFalse(((java.util.List) r[5]).contains(r[0]));
		// Once disposed, s must no longer be a child of the root scene.
		assertFalse(Arrays.asList(BDRootScene.getInstance().getComponents()).contains(r[1]));
	}

	@Test
	public void aScreenLocationIsTakenFromTheGraphicsPlanesPosition() throws Exception {
		Object bounds = Platform.inXlet(new Callable() {
			public Object call() {
				HSceneFactory f = HSceneFactory.getInstance();
				f.dispose(f.getDefaultHScene());
				// Place graphics plane 1 at 0.25,0.25, scaled by half, before asking for a scene.
				BDJPlaneControlHelper.setVideoTransformation(new VideoTransformation(null, 0.5f, 0.5f, new HScreenPoint(0.25f, 0.25f)), 1);
				try {
					HSceneTemplate t = new HSceneTemplate();
					t.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.5f, 0.5f), HSceneTemplate.REQUIRED);
					t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 50), HSceneTemplate.REQUIRED);
					HScene s = f.getBestScene(t);
					f.dispose(s);
					return s.getBounds();
				} finally {
					// The finally block resets the plane and recreates the default scene even if
					// getBestScene throws.
					BDJPlaneControlHelper.resetPlaneSetting(1);
					f.getDefaultHScene();
				}
			}
		});
		// 480,270 is 0.25 of 1920 and of 1080, the plane's position, not the requested 0.5,0.5.
		assertEquals(new Rectangle(480, 270, 100, 50), bounds);
	}
}
