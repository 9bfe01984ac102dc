package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.security.BDJSecurityManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class NetworkCertificateTest {
	@Test
	public void uncertifiedDiscWaitsForTheUsersApprovalOnce() throws Exception {
		Platform.boot();
		Field verdicts = BDJCFacade.class.getDeclaredField("verdMap");
		verdicts.setAccessible(true);
		((Map) verdicts.get(null)).clear();
		BDJSecurityManager.UserApproveNetwork = false;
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
			assertTrue(title.isAlive());
			Platform.command(21, "1");
			title.join(5000);
			assertFalse(title.isAlive());
			assertTrue(BDJSecurityManager.UserApproveNetwork);
			mark = EngineLog.mark();
			Platform.command(5, "1", "0", "00001");
			assertFalse(EngineLog.since(mark).contains("VFS.pGetDiscType()"));
		} finally {
			BDJSecurityManager.UserApproveNetwork = true;
			if (title.isAlive())
				Platform.command(21, "1");
		}
	}
}
