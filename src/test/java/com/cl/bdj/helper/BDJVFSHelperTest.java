/*
 * Checks manifest verification against the root certificate in storage. Before each test a
 * certificate, a manifest and a signature over the manifest's exact bytes are written; after each
 * test the certificate is removed. Host command 22 and checkVFSStatus are then run on intact and
 * altered files.
 */
package com.cl.bdj.helper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.Platform;
import testsupport.TestCerts;

public class BDJVFSHelperTest {
	private final File cert = new File("target/bdj-storage/certificate/bu.discroot.crt");
	private final File manifest = new File("target/bumf/bumf.xml");
	private final File sig = new File("target/bumf/bumf.sf");

	/**
	 * Makes the parent directories first, so a new target tree can be written.
	 */
	private static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	@Before
	public void signAManifestWithTheBindingUnitRootKey() throws Exception {
		Platform.boot();
		TestCerts.make();
		write(cert, TestCerts.cert.getEncoded());
		byte[] text = "<bumf/>".getBytes("US-ASCII");
		write(manifest, text);
		// The signature covers exactly "<bumf/>", so any later rewrite of the manifest breaks it.
		write(sig, TestCerts.bitString(text));
	}

	@After
	public void removeTheRootCertificate() {
		// Only the certificate is removed, so the next test's setup writes it again.
		cert.delete();
	}

	@Test
	public void hostVerifiesABindingUnitManifest() {
		assertEquals(0, Platform.command(22, manifest.getPath(), sig.getPath()));
	}

	@Test
	public void checkVFSStatusNamesWhatFailed() throws Exception {
		BDJVFSHelper vfs = BDJVFSHelper.getInstance();
		// Status codes as the test sets them up: a missing signature file gives 1, and a changed
		// manifest gives 2, while command 22 gives -1. A certificate of bytes {1, 2, 3} gives 5.
		// No certificate gives 4 even with the signature file missing, so the certificate is
		// reported ahead of the signature.
		assertEquals(1, vfs.checkVFSStatus(manifest.getPath(), "target/bumf/none.sf"));
		write(manifest, "<bumf changed/>".getBytes("US-ASCII"));
		assertEquals(2, vfs.checkVFSStatus(manifest.getPath(), sig.getPath()));
		assertEquals(-1, Platform.command(22, manifest.getPath(), sig.getPath()));
		write(cert, new byte[] { 1, 2, 3 });
		assertEquals(5, vfs.checkVFSStatus(manifest.getPath(), sig.getPath()));
		cert.delete();
		assertEquals(4, vfs.checkVFSStatus(manifest.getPath(), "target/bumf/none.sf"));
	}
}
