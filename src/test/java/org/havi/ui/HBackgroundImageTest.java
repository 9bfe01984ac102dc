/*
 * Loads HBackgroundImage objects from PNG header bytes, a missing file and junk bytes, then shows
 * them through a still image configuration of the default background device. load registers a
 * listener that records each loaded or failed event id and polls until one arrives. Drawing needs
 * the device reserved with CLIENT and the still configuration set; EngineLog shows both the draw
 * and the dispose after flush.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class HBackgroundImageTest {
	/**
	 * Refuses every release request so the reservation holds for the whole test; the other
	 * callbacks do nothing.
	 */
	static final ResourceClient CLIENT = new ResourceClient() {
		public boolean requestRelease(ResourceProxy proxy, Object requestData) {
			return false;
		}

		public void release(ResourceProxy proxy) {
		}

		public void notifyRelease(ResourceProxy proxy) {
		}
	};

	/** The start of a PNG file of the given size (all the engine reads of it). */
	private static byte[] png(int w, int h) {
		// Builds 33 bytes: the PNG signature and header tag, then the width in bytes 18 to 19 and
		// the height in 22 to 23, high byte first.
		byte[] b = new byte[33];
		System.arraycopy(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R' }, 0, b, 0, 16);
		b[18] = (byte) (w >> 8);
		b[19] = (byte) w;
		b[22] = (byte) (h >> 8);
		b[23] = (byte) h;
		return b;
	}

	/** The ids of the load events of the image, after the load finished. */
	private static List load(HBackgroundImage image) throws Exception {
		final List ids = new Vector();
		image.load(new HBackgroundImageListener() {
			public void imageLoaded(HBackgroundImageEvent e) {
				ids.add("loaded " + e.getID());
			}

			public void imageLoadFailed(HBackgroundImageEvent e) {
				ids.add("failed " + e.getID());
			}
		});
		// Polls for up to 5000 ms until the first event is recorded.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(!ids.isEmpty());
			}
		}, 5000);
		return ids;
	}

	@Test
	public void aStillImageConfigurationDrawsALoadedImageScaledToTheScreen() throws Exception {
		long mark = EngineLog.mark();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
				assertTrue(device.reserveDevice(CLIENT));
				try {
					HStillImageBackgroundConfiguration still = (HStillImageBackgroundConfiguration) device.getConfigurations()[0];
					device.setBackgroundConfiguration(still);
					HBackgroundImage image = new HBackgroundImage(png(64, 32));
					assertEquals("[loaded 1]", load(image).toString());
					assertEquals(64, image.getWidth());
					still.displayImage(image, new HScreenRectangle(0.5f, 0.5f, 0.5f, 0.5f));
					// flush drops the decoded data, so the width reads -1 until the image is
					// loaded again, which reports the same event.
					image.flush();
					assertEquals(-1, image.getWidth());
					assertEquals("[loaded 1]", load(image).toString());
				} finally {
					device.releaseDevice();
				}
				return null;
			}
		});
		String log = EngineLog.since(mark);
		// The logged rectangle comes from the 0.5 screen fractions passed to displayImage and is
		// drawn over a black fill.
		assertTrue(log, log.contains(", 960, 540, 960x540, fill #ff000000)"));
		assertTrue(log.contains("Dx.pDisposeBackgroundImage("));
	}

	@Test
	public void imagesThatCannotLoadAreReportedAndNotDrawn() throws Exception {
		Platform.boot();
		assertEquals("[failed " + HBackgroundImageEvent.BACKGROUNDIMAGE_FILE_NOT_FOUND + "]", load(new HBackgroundImage("target/no-such-background.png")).toString());
		// A missing file and bytes that are not an image fail with distinct event ids.
		assertEquals("[failed " + HBackgroundImageEvent.BACKGROUNDIMAGE_INVALID + "]", load(new HBackgroundImage(new byte[] { 1, 2, 3 })).toString());
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
				HStillImageBackgroundConfiguration still = (HStillImageBackgroundConfiguration) device.getConfigurations()[0];
				device.reserveDevice(CLIENT);
				device.setBackgroundConfiguration(still);
				// Setting the configuration and then releasing the device leaves it configured but
				// not reserved, so the next displayImage throws HPermissionDeniedException.
				device.releaseDevice();
				try {
					still.displayImage(new HBackgroundImage(png(8, 8)));
					fail("drew without reserving the device");
				} catch (HPermissionDeniedException e) {
				}
				device.reserveDevice(CLIENT);
				try {
					// With the device reserved again, an image that cannot be decoded is refused
					// with IllegalArgumentException, and finally releases the device.
					still.displayImage(new HBackgroundImage(new byte[] { 1, 2, 3 }));
					fail("drew a broken image");
				} catch (IllegalArgumentException e) {
				} finally {
					device.releaseDevice();
				}
				return null;
			}
		});
	}
}
