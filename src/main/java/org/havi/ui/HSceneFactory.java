/*
 * Hands out at most one HScene per factory, and one factory per current xlet context. It turns
 * HSceneTemplate preferences into pixel bounds. Every scene is built by createScene, which gives
 * it default full-screen bounds and adds it to the root scene; getBestScene and resizeScene then
 * replace those bounds with ones computed from a caller's template. While scene is set no second
 * scene can be made, and dispose clears scene and graphicsDevice so a later request can create
 * one. Bounds read the current screen size on every call, so resizeCurrentScene can reapply
 * lastTemplate after that size changes.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.main.BDRootScene;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class HSceneFactory {

	/**
	 * Static, so one lock guards factory creation for every xlet context.
	 */
	private static Object lock = new Object();
	/**
	 * Template whose bounds were last applied by createScene or getBestScene; resizeScene does not
	 * update it.
	 */
	private HSceneTemplate lastTemplate;
	/**
	 * Set by getDefaultHScene or getFullScreenScene; while it is set, getFullScreenScene returns
	 * null.
	 */
	private HGraphicsDevice graphicsDevice = null;
	private HScene scene = null;

	/**
	 * Returns the factory stored on the current xlet context, creating it on the first request, or
	 * null when no context is current.
	 */
	public static HSceneFactory getInstance() {

		MainXletContext xletContext = MainXletContext.current();

		if (null == xletContext) {
			return null;
		}

		if (xletContext.isDisposed()) {
			Assert.assertTrueMessage(false, "the xlet context is already disposed:" + xletContext);
		}

		synchronized (lock) {
			if (null == xletContext.sceneFactory) {
				xletContext.sceneFactory = new HSceneFactory();
			}
		}

		return xletContext.sceneFactory;
	}

	private HSceneFactory() {
	}

	/**
	 * Not synchronized. Whichever scene is passed, the factory's own scene is removed and
	 * disposed. Does nothing when either the argument or the current scene is null.
	 */
	public void dispose(HScene hScene) {
		if (null == scene || null == hScene) {
			return;
		}

		// the comparison result is not used; the current scene is always disposed
		hScene.equals(scene);
		BDRootScene.getInstance().remove(scene);
		scene.disposeImp();
		scene = null;
		graphicsDevice = null;

	}

	/**
	 * Returns null while a scene exists, so a second call only succeeds after dispose.
	 */
	public synchronized HScene getBestScene(HSceneTemplate hsc) {
		if (scene != null) {
			return null;
		}

		// Without a template the default scene is used; otherwise a new scene
		// is created and given the bounds of the passed template
		if (hsc == null) {
			return getDefaultHScene();
		} else {
			HSceneTemplate bestHst = hsc;
			HScene bestHS = createScene();

			if (bestHS == null) {
				return null;
			}

			// These bounds replace the defaults set by createScene, and lastTemplate now points at
			// the caller's template, so resizeCurrentScene reproduces them.
			Rectangle r = computeBounds(bestHst);
			bestHS.setBounds(r.x, r.y, r.width, r.height);
			lastTemplate = bestHst;

			return bestHS;
		}
	}

	public synchronized HSceneTemplate getBestSceneTemplate(HSceneTemplate hsct) {
		return hsct;
	}

	public synchronized HScene getDefaultHScene() {
		return getDefaultHScene(HScreen.getDefaultHScreen());
	}

	/**
	 * Unlike getBestScene, an existing scene is returned rather than null. Recording the device
	 * first makes later getFullScreenScene calls return null.
	 */
	public synchronized HScene getDefaultHScene(HScreen screen) {
		if (scene != null) {
			return scene;
		} else {
			graphicsDevice = screen.getDefaultHGraphicsDevice();
			return createScene();
		}
	}

	/**
	 * Returns a full-screen scene for the given device if no device has been
	 * assigned yet, otherwise null.
	 * 
	 * @param dev
	 * @return HScene
	 */
	public synchronized HScene getFullScreenScene(HGraphicsDevice dev) {
		// Succeeds only while no device is claimed. An existing scene is handed out only if its
		// bounds equal the default template's full-screen bounds.
		if (graphicsDevice == null) {
			if (scene == null) {
				this.graphicsDevice = dev;
				return createScene();
			} else {
				Rectangle r = scene.getBounds();
				if (r.equals(computeBounds(createDefaultTemplate()))) {
					this.graphicsDevice = dev;
					return scene;
				}
			}
		}

		return null;
	}

	public void resizeCurrentScene() {
		if (scene == null) {
			return;
		}

		resizeScene(scene, lastTemplate);
	}

	/**
	 * Applies the bounds described by the template to the given scene.
	 * 
	 * @param hs
	 * @param hst
	 * @return HSceneTemplate
	 * @exception IllegalStateException
	 *                - if the current scene has been disposed of
	 */
	public HSceneTemplate resizeScene(HScene hs, HSceneTemplate hst) throws IllegalStateException {
		// Checks the factory's scene, not hs, so any scene can be resized while the factory holds
		// one.
		if (scene == null) {
			throw new IllegalStateException("HScene has been disposed");
		}

		Rectangle r = computeBounds(hst);

		hs.setBounds(r.x, r.y, r.width, r.height);

		return hs.getSceneTemplate();
	}

	/**
	 * Creates an HScene with the bounds of the default template and adds it to
	 * the root scene.
	 * 
	 * @return HScene
	 */
	private HScene createScene() {
		if (scene != null) {
			System.out.println("HSceneFactory: Requested an HScene but another object already exists!");
			return null;
		}

		scene = new HScene();

		HSceneTemplate hst = createDefaultTemplate();

		Rectangle r = computeBounds(hst);
		scene.setBounds(r.x, r.y, r.width, r.height);
		lastTemplate = hst;

		BDRootScene.getInstance().add(scene);

		return scene;
	}

	private static HSceneTemplate createDefaultTemplate() {
		HSceneTemplate hst = new HSceneTemplate();
		hst.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(1, 1), HSceneTemplate.PREFERRED);
		hst.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0, 0), HSceneTemplate.PREFERRED);

		return hst;
	}

	/**
	 * Only PREFERRED and REQUIRED entries are read; UNNECESSARY ones are skipped. A missing
	 * location becomes (0,0), and a missing size becomes the original plane size.
	 */
	private static Rectangle computeBounds(HSceneTemplate hst) {
		Point loc = null;
		Dimension dim = null;

		// required preferences are applied last so that they win
		int[] priorityOrder = { HSceneTemplate.PREFERRED, HSceneTemplate.REQUIRED };
		// Within one pass, screen-relative values are read after pixel ones and override them at
		// equal priority. REQUIRED entries, read in the second pass, overwrite PREFERRED ones.
		for (int p = 0; p < priorityOrder.length; p++) {
			Object obj;
			if (hst.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION) == priorityOrder[p]) {
				if ((obj = hst.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_LOCATION)) != null) {
					loc = (Point) obj;
				}
			}

			if (hst.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_LOCATION) == priorityOrder[p]) {
				if ((obj = hst.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_LOCATION)) != null) {
					HScreenPoint hsp = (HScreenPoint) obj;

					int[] screenSize = BDJPlaneControlHelper.getScreenSize();
					Rectangle originalPosition = BDJPlaneControlHelper.getDisplayPosition(1);

					float[] point = new float[] { hsp.x, hsp.y };

					// Subtracts the display position as a fraction of the screen, then scales to
					// pixels. Example with a 1920x1080 screen, display x 192 and point (0.5,0.25):
					// x = (0.5-0.1)*1920 = 768, y = 0.25*1080 = 270.
					point[0] -= (float) originalPosition.x / screenSize[0];
					point[1] -= (float) originalPosition.y / screenSize[1];

					point[0] *= screenSize[0];
					point[1] *= screenSize[1];

					loc = new Point((int) point[0], (int) point[1]);
				}
			}

			if (hst.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION) == priorityOrder[p]) {
				if ((obj = hst.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_DIMENSION)) != null) {
					dim = (Dimension) obj;
				}
			}

			if (hst.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_DIMENSION) == priorityOrder[p]) {
				if ((obj = hst.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_DIMENSION)) != null) {
					int[] screenSize = BDJPlaneControlHelper.getScreenSize();

					HScreenDimension hsd = (HScreenDimension) obj;
					float[] pos = new float[] { hsd.width, hsd.height };

					// A zero screen size would give an empty scene, so 1920 by 1080 is used
					// instead. Example: HScreenDimension(1,1) on a 1920x1080 screen gives
					// Dimension(1920,1080).
					if (screenSize[0] == 0 && screenSize[1] == 0) {
						Logger2.error("got unexpected screen size (0, 0) !!!");
						screenSize[0] = 1920;
						screenSize[1] = 1080;
					}

					pos[0] *= screenSize[0];
					pos[1] *= screenSize[1];

					dim = new Dimension((int) pos[0], (int) pos[1]);
				}
			}
		}

		if (loc == null) {
			loc = new Point(0, 0);
		}

		if (dim == null) {

			int[] origin = BDJPlaneControlHelper.getOriginalPlaneSize(1);

			dim = new Dimension(origin[0], origin[1]);
		}

		return new Rectangle(loc.x, loc.y, dim.width, dim.height);
	}

	/**
	 * Package-level shortcut that disposes the factory's current scene.
	 */
	void dispose() {
		dispose(scene);
	}
}
