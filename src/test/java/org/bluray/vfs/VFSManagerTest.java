/*
 * Tests VFSManager on the binding unit area storage: disabling and enabling clips, the state
 * changes and refusals of requestUpdating, and a signed update that reaches the engine. The
 * storage root comes from BDJVFSHelper. @After forces the state back to STABLE, because the tests
 * move it through PREPARED and UPDATING.
 */
package org.bluray.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cl.bdj.helper.BDJVFSHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;
import testsupport.SignedXlet;
import testsupport.TestCerts;

public class VFSManagerTest {
	private static String bu() {
		// Storage root 3 from the helper; every path used here is built under it.
		return BDJVFSHelper.getInstance().getStorageRoot(3);
	}

	@After
	public void stable() {
		BDJVFSHelper.getInstance().setVFSState(VFSManager.STABLE);
	}

	@Test
	public void clipsOfTheBindingUnitAreaAreDisabledAndEnabledAgain() throws Exception {
		long mark = EngineLog.mark();
		Platform.inXlet(new Callable() {
			public Object call() {
				VFSManager vfs = VFSManager.getInstance();
				String clip = bu() + "/1/00112233/BDMV/STREAM/00003.m2ts";
				assertTrue(vfs.disableClip(clip));
				// isEnabledClip takes the id without leading zeros, "3", while getDisabledClipIDs
				// lists "00003".
				assertFalse(vfs.isEnabledClip("3"));
				assertTrue(Arrays.asList(vfs.getDisabledClipIDs()).contains("00003"));
				assertTrue(vfs.enableClip(clip));
				assertTrue(vfs.isEnabledClip("3"));
				return null;
			}
		});
		// Disabling the clip reaches the engine as pSetClipState(00003, false) and returns true.
		assertTrue(EngineLog.since(mark).contains("VFS.pSetClipState(00003, false) = true"));
	}

	@Test
	public void requestingThePendingUpdateAgainCancelsItAndNoneIsTakenWhileUpdating() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				VFSManager vfs = VFSManager.getInstance();
				// A manifest under a missing directory is accepted and moves the state to PREPARED
				// without throwing.
				vfs.requestUpdating(bu() + "/1/absent/bumf.xml", bu() + "/1/absent/bumf.sf", false);
				assertEquals(VFSManager.PREPARED, vfs.getState());
				String pending = bu() + "/1/00112233445566778899AABBCCDDEEFF/";
				// A second request under the disc-id directory returns the state to STABLE.
				vfs.requestUpdating(pending + "bumf.xml", pending + "bumf.sf", false);
				assertEquals(VFSManager.STABLE, vfs.getState());
				// With the state forced to UPDATING, any new request must throw
				// PreparingFailedException.
				BDJVFSHelper.getInstance().setVFSState(VFSManager.UPDATING);
				try {
					vfs.requestUpdating(bu() + "/1/absent/bumf.xml", bu() + "/1/absent/bumf.sf", false);
					fail("an update was requested while updating");
				} catch (PreparingFailedException e) {
				}
				return null;
			}
		});
	}

	@Test
	public void anExistingManifestIsCheckedFirstAndAFailureLeavesTheStateStable() throws Exception {
		final File bumf = new File(bu() + "/1/new/bumf.xml");
		bumf.getParentFile().mkdirs();
		// Creates an empty manifest with no signature file beside it, so the request must be
		// refused.
		new FileOutputStream(bumf).close();
		try {
			Platform.inXlet(new Callable() {
				public Object call() {
					try {
						VFSManager.getInstance().requestUpdating(bumf.getPath(), bu() + "/1/new/bumf.sf", false);
						fail("an unsigned manifest was taken");
					} catch (PreparingFailedException e) {
					}
					// The failed request leaves the state at STABLE, not PREPARED.
					assertEquals(VFSManager.STABLE, VFSManager.getInstance().getState());
					return null;
				}
			});
		} finally {
			bumf.delete();
		}
	}

	@Test
	public void aSignedAppsUpdateWithItsOwnSignedManifestReachesTheEngineAndItsFilesAreCheckedOnTheirFirstReadOnceStable() throws Exception {
		Platform.boot();
		// The certificate is written to a path relative to the working directory, under target.
		File cert = new File("target/bdj-storage/certificate/bu.discroot.crt");
		cert.getParentFile().mkdirs();
		final File bumf = new File(bu() + "/1/signed/bumf.xml"), busf = new File(bu() + "/1/signed/bumf.sf"),
				upd = new File(bu() + "/1/signed/00000001upd.txt");
		byte[] text = ("<?xml version=\"1.0\"?><m:manifest xmlns:m=\"urn:BDA:bdmv;manifest\" orgID=\"0x00000001\""
				+ " discID=\"0x00112233445566778899AABBCCDDEEFF\"><Asset VPFilename=\"BDMV/STREAM/00003.m2ts\">"
				+ "<BUDAFile name=\"00003.m2ts\"/></Asset><Asset VPFilename=\"BDMV/JAR/upd.txt\"><BUDAFile name=\"00000001upd.txt\"/>"
				+ "</Asset></m:manifest>").getBytes("UTF-8");
		bumf.getParentFile().mkdirs();
		Files.write(bumf.toPath(), text);
		// The signature file is TestCerts.bitString over the exact manifest bytes; the same bytes
		// also serve as the content of upd.txt.
		Files.write(busf.toPath(), TestCerts.bitString(text));
		Files.write(upd.toPath(), text);
		Files.write(cert.toPath(), TestCerts.cert.getEncoded());
		long mark = EngineLog.mark();
		try {
			// The request needs both the VFS and the binding unit area permissions; the later read
			// needs only the second.
			SignedXlet.runWithPermissions("<bd-vfs value=\"true\"/><bd-bindingunitarea value=\"true\"/>", new Callable() {
				public Object call() throws Exception {
					VFSManager.getInstance().requestUpdating(bumf.getPath(), busf.getPath(), false);
					return null;
				}
			});
			// After the request, host command 16 is sent before the second signed xlet first reads
			// upd.txt through exists().
			Platform.command(16, "1");
			SignedXlet.runWithPermissions("<bd-bindingunitarea value=\"true\"/>", new Callable() {
				public Object call() {
					return upd.exists();
				}
			});
		} finally {
			// The deletes run before the log checks, and the directory delete comes last, once its
			// files are gone.
			cert.delete();
			bumf.delete();
			busf.delete();
			upd.delete();
			bumf.getParentFile().delete();
		}
		// The engine gets the manifest path with an extra 4001 directory after the storage root.
		assertTrue(EngineLog.since(mark).contains("VFS.pRequestVFSUpdating(" + bu() + "/4001/1/signed/bumf.xml, "));
		assertTrue(EngineLog.since(mark).contains("VFS.pCheckIntegrity(" + upd.getPath() + ")"));
	}
}
