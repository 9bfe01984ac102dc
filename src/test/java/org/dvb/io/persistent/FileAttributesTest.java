package org.dvb.io.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.main.BDJCFacade;
import com.prinerex.SharedStringHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;
import org.dvb.application.AppID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.AppCode;
import testsupport.EngineLog;
import testsupport.Platform;
import testsupport.SignedXlet;

public class FileAttributesTest {
	private static String root;

	/** The persistent root as the host names it: the engine's storage root 2. */
	@BeforeClass
	public static void setRoot() {
		Platform.boot();
		root = BDJVFSHelper.getInstance().getStorageRoot(2);
		System.setProperty("dvb.persistent.root", root + "/");
	}

	@AfterClass
	public static void clearRoot() {
		System.clearProperty("dvb.persistent.root");
	}

	/**
	 * Runs the code as the signed app's own code, with a permission request file granting storage.
	 * Signed apps may use every file under the Java root path, which holds the test storage: it is
	 * moved aside meanwhile.
	 */
	private static Object asSignedApp(final Callable code) throws Exception {
		String javaRoot = SharedStringHolder.getValue();
		BDJCFacade.setJavaRootPath(javaRoot + "native/");
		try {
			return SignedXlet.runWithPermissions("<file value=\"true\"/>", code);
		} finally {
			BDJCFacade.setJavaRootPath(javaRoot);
		}
	}

	private static boolean opens(String path, boolean write) throws Exception {
		try {
			if (write)
				new FileOutputStream(path).close();
			else
				new FileInputStream(path).close();
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Test
	public void aSignedAppWritesItsOwnFilesWhichGetAppOnlyAttributes() throws Exception {
		final String own = root + "/1/4001/score.txt";
		new File(own).delete();
		asSignedApp(new Callable() {
			public Object call() throws Exception {
				assertTrue(opens(own, true));
				FileAttributes a = FileAttributes.getFileAttributes2(own);
				assertEquals(new AppID(1, 0x4001), a.getOwner());
				assertEquals("[false, false, false, false, true, true]", rights(a.getPermissions()));
				assertEquals(1, a.getPriority());
				assertFalse(opens(root + "/1/4002/score.txt", true));
				return null;
			}
		});
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						assertFalse("an unsigned app read persistent storage", opens(own, false));
						return null;
					}
				});
			}
		});
	}

	private static String rights(FileAccessPermissions p) {
		return "[" + p.hasReadWorldAccessRight() + ", " + p.hasWriteWorldAccessRight() + ", " + p.hasReadOrganisationAccessRight()
				+ ", " + p.hasWriteOrganisationAccessRight() + ", " + p.hasReadApplicationAccessRight() + ", "
				+ p.hasWriteApplicationAccessRight() + "]";
	}

	@Test
	public void anotherAppsFileFollowsItsStoredRights() throws Exception {
		final String shared = root + "/1/shared.txt";
		new File(shared).getParentFile().mkdirs();
		new FileOutputStream(shared).close();
		asSignedApp(new Callable() {
			public Object call() throws Exception {
				Date expiry = new Date(4102444800000L);
				FileAttributes.setFileAttributes2(shared, new FileAttributes(new AppID(1, 0x4002), expiry,
						new FileAccessPermissions(false, false, true, false, true, true), 3));
				FileAttributes a = FileAttributes.getFileAttributes2(shared);
				assertEquals(expiry, a.getExpirationDate());
				assertEquals(3, a.getPriority());
				assertTrue(opens(shared, false));
				assertFalse(opens(shared, true));
				FileAttributes.setFileAttributes2(shared, new FileAttributes(new AppID(1, 0x4002), null,
						new FileAccessPermissions(false, false, false, false, true, true), 3));
				assertNull(FileAttributes.getFileAttributes2(shared).getExpirationDate());
				assertFalse(opens(shared, false));
				return null;
			}
		});
	}

	@Test
	public void storageAreasReportTheirSizeInKilobytes() throws Exception {
		long mark = EngineLog.mark();
		DataAreaInfo persistent = StorageManager.getInstance().getPersistentDataAreaInfo();
		assertTrue(persistent.getFree() > 0 && persistent.getFree() <= persistent.getTotal());
		assertTrue(StorageManager.getInstance().getBindingunitDataAreaInfo().getTotal() > 0);
		String log = EngineLog.since(mark);
		assertTrue(log.contains("VFS.pGetDataAreaInfo(2)") && log.contains("VFS.pGetDataAreaInfo(3)"));
	}
}
