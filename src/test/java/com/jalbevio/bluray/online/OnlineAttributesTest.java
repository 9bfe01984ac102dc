/*
 * Tests the online attribute and permission classes, which require the disc to have the online
 * capability. The online helper sets the aacs.bluray.online.capability system property, runs the
 * code inside the test xlet, and then restores the property. The attributes are read from the
 * engine's replies, and permissions are kept per slot number. When the property is "NO",
 * constructing an attribute throws SecurityException.
 */
package com.jalbevio.bluray.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

public class OnlineAttributesTest {
	/** Runs the code in the test xlet while the disc counts as certified for online use (as command 5 sets it). */
	private static void online(String capability, final Callable code) throws Exception {
		// The previous value is saved so that tests changing the capability do not leak the change
		// into later tests.
		String before = System.getProperty("aacs.bluray.online.capability");
		System.setProperty("aacs.bluray.online.capability", capability);
		try {
			Platform.inXlet(code);
		} finally {
			// A previously absent property is cleared rather than set, because System.setProperty
			// throws on a null value.
			if (before == null)
				System.clearProperty("aacs.bluray.online.capability");
			else
				System.setProperty("aacs.bluray.online.capability", before);
		}
	}

	@Test
	public void attributesComeFromTheEnginesBase64Replies() throws Exception {
		online("YES", new Callable() {
			public Object call() {
				// The reply is expected to decode to exactly 16 bytes; only the first and last
				// bytes are checked.
				byte[] pmsn = new MediaAttribute().getPMSN();
				assertEquals(16, pmsn.length);
				assertEquals(0x30, pmsn[0]);
				assertEquals(0x3F, pmsn[15]);
				assertEquals(0x40, new MediaAttribute().getVolumeID()[0]);
				assertEquals(0x10, new DeviceAttribute().getDeviceBindingID()[0]);
				assertArrayEquals("CCID00".getBytes(), new ContentAttribute().getContentCertID());
				return null;
			}
		});
	}

	@Test
	public void anEnablePermissionHoldsWhatWasWrittenToItsSlot() throws Exception {
		online("YES", new Callable() {
			public Object call() {
				EnablePermission p = new EnablePermission(7);
				// Writing to slot 7 makes that slot grant permission and be cacheable.
				assertTrue(p.setPermission(new byte[] { 1, 2 }));
				assertTrue(p.checkPermission() && p.isCacheable());
				// Slot 8 was never written, so it does not grant permission, which shows that
				// slots are kept apart.
				assertFalse(new EnablePermission(8).checkPermission());
				try {
					p.setPermission(null);
					fail("null accepted");
				} catch (NullPointerException e) {
				}
				// Once setPermission has thrown on null, slot 7 no longer grants permission.
				assertFalse(p.checkPermission());
				return null;
			}
		});
	}

	@Test
	public void nothingOnlineWithoutTheCapability() throws Exception {
		online("NO", new Callable() {
			public Object call() {
				try {
					// The check happens in the constructor, so no attribute object is created.
					new MediaAttribute();
					fail("media attributes without online capability");
				} catch (SecurityException e) {
				}
				return null;
			}
		});
	}
}
