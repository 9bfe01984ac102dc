/*
 * Tests the DVB test harness. Verdicts are appended to DVBTestOutput.txt under the persistent
 * root, and prompts appear as a message box call in the engine log. Both tests read files beside
 * the engine, found from the bdj.engine.lib property.
 */
package org.dvb.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

/** The DVB test harness writes verdicts and shows prompts for the running xlet. */
public class DVBTestTest {
	/**
	 * Two parents up from the engine library is where the tests expect the dvbtest directory and
	 * engine.log.
	 */
	private static final File TARGET = new File(System.getProperty("bdj.engine.lib")).getAbsoluteFile().getParentFile().getParentFile();

	@Test
	public void anXletsVerdictIsAppendedUnderThePersistentRoot() throws Exception {
		final File root = new File(TARGET, "dvbtest");
		File out = new File(root, "1/DVBTestOutput.txt");
		// Verdicts are appended, so the old output is removed to leave exactly one line to check.
		out.delete();
		Platform.boot();
		String old = System.getProperty("dvb.persistent.root");
		System.setProperty("dvb.persistent.root", root.getPath());
		try {
			Platform.inXlet(new Callable() {
				public Object call() throws Exception {
					DVBTest.terminate("test.pass", DVBTest.PASS);
					return null;
				}
			});
			// Called outside any xlet, this verdict must not be written; the check below expects
			// only the xlet's line.
			DVBTest.terminate("test.outside", DVBTest.FAIL);
		} finally {
			// Restores the property as it was, clearing it if it was unset, so other tests see the
			// usual persistent root.
			if (old == null)
				System.clearProperty("dvb.persistent.root");
			else
				System.setProperty("dvb.persistent.root", old);
		}
		assertEquals(Arrays.asList(new String[] {"test.pass#0"}), Files.readAllLines(out.toPath()));
	}

	@Test
	public void aPromptForAKeyShowsAMessageBoxNamingTheKey() throws Exception {
		File engineLog = new File(TARGET, "engine.log");
		Platform.boot();
		// The log's length before the prompt marks where this test's output starts, so older log
		// lines are skipped.
		int start = (int) engineLog.length();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				DVBTest.prompt("test prompt", 5, "403");
				return null;
			}
		});
		byte[] all = Files.readAllBytes(engineLog.toPath());
		String log = new String(all, start, all.length - start);
		// The prompt text, control code and message appear in that order, each on its own line.
		assertTrue(log, log.contains("CUtil.pWinMessageBox(\"DVBTest.prompt\", \"test prompt\ncontrol code: 5\nmessage: 403\nJTD-200: to press ["));
	}
}
