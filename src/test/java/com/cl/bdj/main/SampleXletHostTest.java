package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import host.ExampleHost;

import org.junit.Test;

import testsupport.Platform;

/** The host runs the sample disc's application through BDJCFacade on the stand-in engine. */
public class SampleXletHostTest {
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
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(Platform.command(11, "KEYDOWN", "1", "0", "0") == 0
							&& lines.toString().contains("SampleXlet: key 49"));
				}
			}, 5000);
			assertEquals(1, Platform.command(4));
			Platform.command(1);
			assertEquals(0, Platform.command(4));
			assertEquals(2, AppContext.getInstance().getAppState(1, 1));
			assertTrue(lines.toString().contains("SampleXlet: destroyXlet"));
		} finally {
			System.setOut(console);
		}
		Platform.startTestXlet();
	}

	@Test
	public void theExampleHostPassesLinesOnWhileACommandWaitsAndReadsEscapes() throws Exception {
		Platform.boot();
		final ByteArrayOutputStream lines = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(lines, true);
		BDJSecurityManager.UserApproveNetwork = false;
		try {
			NetworkCertificateTest.verdicts().clear();
			ExampleHost.pass("5 1 0 00001", out);
			ExampleHost.pass("4", out);
			assertTrue(lines.toString().contains("4 -> "));
			assertFalse(lines.toString().contains("5 1 0 00001 -> "));
			ExampleHost.pass("21 1", out);
			Platform.await(() -> Boolean.valueOf(lines.toString().contains("5 1 0 00001 -> 0")), 5000);
			ExampleHost.pass("17 a\\u000ab 80", out);
			assertEquals("a\nb", System.getProperty("http.proxyHost"));
		} finally {
			BDJSecurityManager.UserApproveNetwork = true;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
