/*
 * Tests persistent storage rights and the attributes kept for its files. The persistent root is
 * the engine's storage root 2, found once before the tests. Code runs either as the signed
 * application 1/4001 with a request granting file access, or as unsigned xlet code. The storage
 * survives between runs, so every file the tests make is listed in clean and deleted after each
 * test and before the first.
 */
package org.dvb.io.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cl.bdj.helper.BDJVFSHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;
import org.dvb.application.AppID;
import org.junit.After;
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
	}

	/** Removes what the tests made in the persistent storage, which outlives a run. */
	@After
	public void clean() {
		// Every file a test creates must be listed here, or it carries over into the next run.
		String[] made = { "1/4001/a.txt", "1/4001/b.txt", "1/shared.txt", "1/CLAPDA.attr" };
		for (int i = 0; i < made.length; i++)
			new File(root, made[i]).delete();
	}

	/** Runs the code as the signed app's own code, with a permission request file granting its files. */
	private static Object asSignedApp(final Callable code) throws Exception {
		// The XML is the permission request that grants file access to the signed app.
		return SignedXlet.runWithPermissions("<file value=\"true\"/>", code);
	}

	/**
	 * Only a SecurityException counts as refused; other I/O failures, such as a missing file when
	 * reading, propagate to the test.
	 */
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
	public void aSignedAppWritesAndReadsItsOwnFilesAndSetsTheirAttributes() throws Exception {
		// Cleans first as well, since a file left by an earlier run would change the owner and
		// rights read back.
		clean();
		asSignedApp(new Callable() {
			public Object call() throws Exception {
				String dir = System.getProperty("dvb.persistent.root") + "1/4001/";
				File a = new File(dir + "a.txt"), b = new File(dir + "b.txt");
				Files.write(a.toPath(), "A".getBytes());
				Files.write(b.toPath(), "B".getBytes());
				assertEquals("A", new String(Files.readAllBytes(a.toPath())));
				assertEquals("B", new String(Files.readAllBytes(b.toPath())));
				FileAttributes attributes = FileAttributes.getFileAttributes(a);
				assertEquals(new AppID(1, 0x4001), attributes.getOwner());
				// A new file gets rights for its own application only: no world or organisation
				// access.
				assertEquals("[false, false, false, false, true, true]", rights(attributes.getPermissions()));
				Date expiry = new Date(4102444800000L);
				// The owner is null here, while the expiry, rights and priority are all read back
				// below.
				FileAttributes.setFileAttributes(new FileAttributes(null, expiry,
						new FileAccessPermissions(true, false, true, false, true, true), FileAttributes.PRIORITY_HIGH), b);
				attributes = FileAttributes.getFileAttributes(b);
				assertEquals("[true, false, true, false, true, true]", rights(attributes.getPermissions()));
				assertEquals(FileAttributes.PRIORITY_HIGH, attributes.getPriority());
				assertEquals(expiry, attributes.getExpirationDate());
				try {
					// A missing file raises IOException rather than returning null.
					FileAttributes.getFileAttributes(new File(dir + "none.txt"));
					fail("attributes of a missing file");
				} catch (IOException e) {
				}
				// Another application's directory in the same organisation is still refused for
				// writing.
				assertFalse(opens(root + "/1/4002/a.txt", true));
				return null;
			}
		});
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						// Unsigned code is refused even the signed app's files.
						assertFalse("an unsigned app read persistent storage", opens(root + "/1/4001/a.txt", false));
						return null;
					}
				});
			}
		});
	}

	/**
	 * Lists the rights as world read/write, organisation read/write, application read/write, the
	 * order the expected strings use.
	 */
	private static String rights(FileAccessPermissions p) {
		return "[" + p.hasReadWorldAccessRight() + ", " + p.hasWriteWorldAccessRight() + ", " + p.hasReadOrganisationAccessRight()
				+ ", " + p.hasWriteOrganisationAccessRight() + ", " + p.hasReadApplicationAccessRight() + ", "
				+ p.hasWriteApplicationAccessRight() + "]";
	}

	@Test
	public void anotherAppsFileFollowsItsStoredRights() throws Exception {
		final String shared = root + "/1/shared.txt";
		// The file is made from the host, outside any application directory, so its access rests
		// on the attributes set below.
		new File(shared).getParentFile().mkdirs();
		new FileOutputStream(shared).close();
		asSignedApp(new Callable() {
			public Object call() throws Exception {
				Date expiry = new Date(4102444800000L);
				// Owner 1/4002 in the same organisation as the running app 1/4001, with
				// organisation read but not write, so reading succeeds and writing is refused.
				FileAttributes.setFileAttributes2(shared, new FileAttributes(new AppID(1, 0x4002), expiry,
						new FileAccessPermissions(false, false, true, false, true, true), 3));
				FileAttributes a = FileAttributes.getFileAttributes2(shared);
				assertEquals(expiry, a.getExpirationDate());
				assertEquals(3, a.getPriority());
				assertTrue(opens(shared, false));
				assertFalse(opens(shared, true));
				// Removing organisation read and the expiry date makes the file unreadable for
				// 1/4001 and its expiry null.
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
		// The log mark lets the test look only at engine calls made by the two queries.
		long mark = EngineLog.mark();
		DataAreaInfo persistent = StorageManager.getInstance().getPersistentDataAreaInfo();
		assertTrue(persistent.getFree() > 0 && persistent.getFree() <= persistent.getTotal());
		assertTrue(StorageManager.getInstance().getBindingunitDataAreaInfo().getTotal() > 0);
		String log = EngineLog.since(mark);
		// The persistent area is queried as area 2, matching storage root 2, and the binding-unit
		// area as area 3.
		assertTrue(log.contains("VFS.pGetDataAreaInfo(2)") && log.contains("VFS.pGetDataAreaInfo(3)"));
	}
}
