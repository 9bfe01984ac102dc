/*
 * Runs the sample disc's application from start to end through numbered Platform commands, and
 * captures standard output to see what the xlet printed. Output is teed so it still reaches the
 * console. System.out and the test xlet are restored afterwards for the tests that follow.
 */
package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvotor.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

/** The host runs the sample disc's application through BDJCFacade on the stand-in engine. */
public class SampleXletHostTest {
	/**
	 * Builds a poll for Platform.await that reports whether the app with org 1 and id 1 is in the
	 * given state.
	 */
	private static Callable state(final int state) {
		return new Callable() {
			public Object call() {
				return Boolean.valueOf(AppContext.getInstance().getAppState(1, 1) == state);
			}
		};
	}

	@Test
	public void hostStartsTheSampleXletSendsItAKeyAndEndsIt() throws Exception {
		Platform.boot();
		final PrintStream console = System.out;
		final ByteArrayOutputStream lines = new ByteArrayOutputStream();
		// Only println(String) is echoed to the console, but every write still lands in lines
		// through the parent stream.
		System.setOut(new PrintStream(lines, true) {
			public void println(String s) {
				super.println(s);
				console.println(s);
			}
		});
		try {
			Platform.command(1);
			Platform.command(5, "1", "0", "00001");
			Platform.await(state(0), 10000);
			// The key is sent again on each poll until the command returns 0 and the xlet has
			// printed it, so an xlet that is not yet ready for keys does not fail the test.
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(Platform.command(11, "KEYDOWN", "1", "0", "0") == 0
							&& lines.toString().contains("SampleXlet: key 49"));
				}
			}, 5000);
			assertEquals(1, Platform.command(4));
			// The same command as at the start now ends the running application: command 4 drops
			// from 1 to 0 and the app's state becomes 2.
			Platform.command(1);
			assertEquals(0, Platform.command(4));
			assertEquals(2, AppContext.getInstance().getAppState(1, 1));
			assertTrue(lines.toString().contains("SampleXlet: destroyXlet"));
		} finally {
			System.setOut(console);
		}
		// Restarts the test xlet, which other tests use to run their code.
		Platform.startTestXlet();
	}
}
