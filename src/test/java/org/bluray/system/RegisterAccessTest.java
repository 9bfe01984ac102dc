/*
 * Checks RegisterAccess: from an xlet, a GPR write read back and a PSR read; after boot, the
 * bounds that both accessors enforce by throwing IllegalArgumentException.
 */
package org.bluray.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

/** Player registers through the engine. */
public class RegisterAccessTest {
	@Test
	public void anXletWritesAndReadsAGprAndReadsAPsr() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() {
				RegisterAccess r = RegisterAccess.getInstance();
				// 4095 is the highest accepted GPR; 4096 is refused further down.
				r.setGPR(4095, 77);
				assertEquals(77, r.getGPR(4095));
				assertEquals(0x00050000, r.getPSR(RegisterAccess.PSR_PLAYER_PROFILE));
				return null;
			}
		});
	}

	@Test
	public void registerNumbersOutsideTheOpenRangesAreRefused() throws Exception {
		Platform.boot();
		RegisterAccess r = RegisterAccess.getInstance();
		// Each open number sits at the edge of an accepted range, and the closed list holds its
		// neighbours just outside, for example 8 is accepted while 9 and 11 are refused and 12 is
		// accepted again.
		int[] open = {1, 8, 12, 20, 29, 31, 36, 44, 48, 61};
		for (int i = 0; i < open.length; i++)
			r.getPSR(open[i]);
		int[] closed = {-1, 0, 9, 11, 21, 28, 32, 35, 45, 47, 62, 127, 128};
		for (int i = 0; i < closed.length; i++) {
			try {
				r.getPSR(closed[i]);
				fail("PSR " + closed[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		r.getGPR(0);
		int[] gpr = {-1, 4096};
		for (int i = 0; i < gpr.length; i++) {
			try {
				r.getGPR(gpr[i]);
				fail("GPR " + gpr[i]);
			} catch (IllegalArgumentException expected) {
			}
			try {
				r.setGPR(gpr[i], 1);
				fail("GPR " + gpr[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
