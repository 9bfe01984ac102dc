/*
 * Tests reservation and configuration of the default graphics device. resolution builds a template
 * with one pixel-resolution preference at a given priority, and getBestConfiguration ranks
 * configurations by it. client records each callback into a shared list and refuses to give the
 * device up. The tests check that the reserver's setGraphicsConfiguration reaches the engine log.
 * They check that a signed xlet takes the device from an unsigned one with the expected callbacks
 * and status events, and that a non-reserver is refused with HPermissionDeniedException.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;
import testsupport.SignedXlet;

public class HScreenDeviceTest {
	private static HGraphicsDevice graphics() {
		return HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
	}

	private static HGraphicsConfigTemplate resolution(int w, int h, int priority) {
		HGraphicsConfigTemplate t = new HGraphicsConfigTemplate();
		t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(w, h), priority);
		return t;
	}

	/** A client that keeps the device when asked and records what happens to it. */
	private static ResourceClient client(final List calls) {
		return new ResourceClient() {
			public boolean requestRelease(ResourceProxy proxy, Object requestData) {
				calls.add("request");
				// Returning false refuses a polite release, so a competing reserver has to take
				// the device by force.
				return false;
			}

			public void release(ResourceProxy proxy) {
				calls.add("release");
			}

			public void notifyRelease(ResourceProxy proxy) {
				calls.add("notify");
			}
		};
	}

	@Test
	public void theReserverSetsAGraphicsConfigurationOnTheEngine() throws Exception {
		long mark = EngineLog.mark();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				HGraphicsDevice g = graphics();
				// The 1920x1080 configuration is kept so it can be set back before the device is
				// released.
				HGraphicsConfiguration before = g.getBestConfiguration(resolution(1920, 1080, HScreenConfigTemplate.REQUIRED));
				HGraphicsConfiguration qhd = g.getBestConfiguration(resolution(960, 540, HScreenConfigTemplate.REQUIRED));
				assertEquals(new Dimension(960, 540), qhd.getPixelResolution());
				// The device must be reserved before setGraphicsConfiguration may be called.
				assertTrue(g.reserveDevice(client(new Vector())));
				try {
					assertTrue(g.setGraphicsConfiguration(qhd));
					g.setGraphicsConfiguration(before);
				} finally {
					// The release is in a finally block, so a failed assertion does not leave the
					// device reserved for later tests.
					g.releaseDevice();
				}
				return null;
			}
		});
		String log = EngineLog.since(mark);
		assertTrue(log.contains("Plane.pSetScreenSize(960x540"));
		assertTrue(log.contains("Plane.pSetScreenSize(1920x1080"));
	}

	@Test
	public void anotherXletTakesTheDeviceAwayAndOnlyTheReserverMayUseIt() throws Exception {
		final List calls = new Vector();
		final List events = new Vector();
		ResourceStatusListener listener = new ResourceStatusListener() {
			public void statusChanged(ResourceStatusEvent e) {
				// Only the simple class name is kept, e.g. "HScreenDeviceReservedEvent", by
				// cutting at the last dot.
				String name = e.getClass().getName();
				events.add(name.substring(name.lastIndexOf('.') + 1));
			}
		};
		graphics().addResourceStatusEventListener(listener);
		try {
			Platform.inXlet(new Callable() {
				public Object call() {
					return Boolean.valueOf(graphics().reserveDevice(client(calls)));
				}
			});
			// The signed xlet's reservation must take the device: the first client is asked and
			// refuses, then gets release and notify.
			SignedXlet.run(new Callable() {
				public Object call() {
					return Boolean.valueOf(graphics().reserveDevice(client(new Vector())));
				}
			});
			assertEquals("[request, release, notify]", calls.toString());
			Platform.inXlet(new Callable() {
				public Object call() throws Exception {
					// This xlet no longer holds the device, so releaseDevice here gives no status
					// event, as the list below shows.
					graphics().releaseDevice();
					try {
						graphics().setGraphicsConfiguration(graphics().getCurrentConfiguration());
						fail("a configuration was set without the reservation");
					} catch (HPermissionDeniedException e) {
					}
					try {
						// The two-argument form with true is refused too, so it cannot skip the
						// reservation check.
						graphics().setGraphicsConfiguration(graphics().getCurrentConfiguration(), true);
						fail("an xlet skipped the reservation check");
					} catch (HPermissionDeniedException e) {
					}
					return null;
				}
			});
			SignedXlet.run(new Callable() {
				public Object call() {
					graphics().releaseDevice();
					return null;
				}
			});
			// Exactly two reserve and release pairs are expected: the takeover counts as the first
			// release and the signed xlet's release as the second.
			assertEquals("[HScreenDeviceReservedEvent, HScreenDeviceReleasedEvent, HScreenDeviceReservedEvent, HScreenDeviceReleasedEvent]",
					events.toString());
		} finally {
			// The listener is removed in a finally block, so it does not collect events from later
			// tests.
			graphics().removeResourceStatusEventListener(listener);
		}
	}

	@Test
	public void templatesRankConfigurationsByTheirPreferences() throws Exception {
		Platform.boot();
		HGraphicsDevice g = graphics();
		// No configuration is 100x100, so a REQUIRED preference for it gives null.
		assertNull(g.getBestConfiguration(resolution(100, 100, HScreenConfigTemplate.REQUIRED)));
		// Both REQUIRED_NOT and PREFERRED_NOT must steer the choice away from 1920x1080.
		assertFalse(new Dimension(1920, 1080).equals(g.getBestConfiguration(resolution(1920, 1080, HScreenConfigTemplate.REQUIRED_NOT))
				.getPixelResolution()));
		assertFalse(new Dimension(1920, 1080).equals(g.getBestConfiguration(resolution(1920, 1080, HScreenConfigTemplate.PREFERRED_NOT))
				.getPixelResolution()));
		assertEquals(new Dimension(960, 540), g.getBestConfiguration(resolution(960, 540, HScreenConfigTemplate.PREFERRED))
				.getPixelResolution());
	}
}
