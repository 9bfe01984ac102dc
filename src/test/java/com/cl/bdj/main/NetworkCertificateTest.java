/*
 * Tests how BDJCFacade decides whether a disc may go online when the disc has no certificate
 * files. The tests watch the static verdict map the facade keeps per disc id, the system
 * properties and security flags the decision sets, and the engine log. Both tests clear that
 * shared map first so the decision is made anew. Each test restores the map or
 * BDJSecurityManager's static flags in a finally block, because later tests run on the same booted
 * platform.
 */
package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.security.BDJSecurityManager;
import com.jalbevio.bluray.online.MediaAttribute;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class NetworkCertificateTest {
	/** The platform's verdicts on discs' online certificates, per disc id. */
	static Map verdicts() throws Exception {
		Platform.boot();
		Field verdicts = BDJCFacade.class.getDeclaredField("verdMap");
		verdicts.setAccessible(true);
		return (Map) verdicts.get(null);
	}

	@Test
	public void aReadyPlayerPutsADiscWithoutCertificateFilesOnline() throws Exception {
		// A copy taken before clearing, so the finally block can put the earlier verdicts back.
		Map before = new HashMap(verdicts());
		try {
			verdicts().clear();
			Platform.described("network 1", () -> {
				Platform.command(5, "1", "0", "00001");
				assertEquals("YES", System.getProperty("aacs.bluray.online.capability"));
				return Platform.inXlet(() -> new MediaAttribute().getPMSN());
			});
		} finally {
			verdicts().clear();
			verdicts().putAll(before);
			// Repeats the command once the saved verdicts are back, so the state left for later
			// tests comes from those verdicts and not from the ones this test produced.
			Platform.command(5, "1", "0", "00001");
		}
	}

	@Test
	public void uncertifiedDiscWaitsForTheUsersApprovalOnce() throws Exception {
		verdicts().clear();
		BDJSecurityManager.UserApproveNetwork = false;
		// The command runs on its own thread because, with approval withheld, it blocks until the
		// user answers. Meanwhile the test thread inspects the state.
		Thread title = new Thread() {
			public void run() {
				Platform.command(5, "1", "0", "00001");
			}
		};
		try {
			long mark = EngineLog.mark();
			title.start();
			EngineLog.await(mark, "Title.pNotifyInvalidOnlineCertificate()", 5000);
			// no certificate files on the test disc: the engine is asked whether it is ready
			assertTrue(EngineLog.since(mark).contains("Message.pSetRequest(9,"));
			assertEquals("NO", System.getProperty("aacs.bluray.online.capability"));
			assertFalse(BDJSecurityManager.CertifiedNetwork);
			// Still alive: the title is held, waiting for the answer.
			assertTrue(title.isAlive());
			// This command releases the held title, and afterwards UserApproveNetwork reads true.
			Platform.command(21, "1");
			title.join(5000);
			assertFalse(title.isAlive());
			assertTrue(BDJSecurityManager.UserApproveNetwork);
			mark = EngineLog.mark();
			Platform.command(5, "1", "0", "00001");
			// Once the approval is recorded, the check is not repeated: the engine is not asked
			// for the disc type again, so the user is asked only once.
			assertFalse(EngineLog.since(mark).contains("VFS.pGetDiscType()"));
		} finally {
			// Restores the default flag. If the test failed before answering, it also releases the
			// title so its thread does not stay blocked.
			BDJSecurityManager.UserApproveNetwork = true;
			if (title.isAlive())
				Platform.command(21, "1");
		}
	}
}
