/*
 * Tests JarCache, which extracts a jar into a directory shared by all who acquire it and returns
 * the names of the entries it counts as unsigned. Holders are counted per directory: each
 * acquireJar adds one, each releaseJar removes one, and the directory is deleted with the last.
 * For signed jars, the result depends on the disc root certificate that AppContext loads from
 * storage, which setRoot writes or removes. A jar whose content no longer matches its signature
 * gives null. The checks on signature file names and PKCS#7 blocks are called directly, the latter
 * by reflection.
 */
package com.cyritra.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvotor.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

import org.junit.Test;

import testsupport.Platform;
import testsupport.TestCerts;

public class JarCacheTest {
	/**
	 * The sample disc's jar that holds SampleXlet.class.
	 */
	private static final File JAR = new File("stubs/disc/BDMV/JAR/00000.jar").getAbsoluteFile();

	/** The sample jar signed with the test root's key in the form of disc jars (SHA-1, a BD-J signature block). */
	private static File signed() throws Exception {
		// Creates TestCerts.key and TestCerts.cert, which the signer below uses.
		TestCerts.make();
		JarSigner signer = new JarSigner.Builder(TestCerts.key,
				CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(TestCerts.cert)))
				.digestAlgorithm("SHA-1").signatureAlgorithm("SHA1withRSA").signerName("SIG-BD00").build();
		File out = new File("target/signed.jar");
		ZipFile in = new ZipFile(JAR);
		FileOutputStream os = new FileOutputStream(out);
		signer.sign(in, os);
		os.close();
		in.close();
		return out;
	}

	/** The disc root certificate the engine hands over (null: none). */
	private static void setRoot(X509Certificate cert) throws Exception {
		File file = new File("target/bdj-storage/certificate/app.discroot.crt");
		// The old file is removed first, so a null argument leaves no root behind.
		file.delete();
		if (cert != null) {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(cert.getEncoded());
			out.close();
		}
		// Reloads the certificates so the change applies to the next acquireJar.
		AppContext.loadCertificates();
	}

	private static String dir(String name) {
		return new File("target/jarcache/" + name).getAbsolutePath();
	}

	@Test
	public void extractsAJarOnceForAllHoldersAndDeletesItWithTheLast() throws Exception {
		Platform.boot();
		String dir = dir("shared");
		// With false as the last argument, no entry is reported as unsigned. The jar is named here
		// by URL and below by plain path.
		Set first = JarCache.acquireJar("jar:file:" + JAR + "!/", dir, false);
		assertTrue(first.isEmpty());
		assertTrue(new File(dir, "SampleXlet.class").exists());
		// The second acquire for the same directory returns the same set object instead of
		// extracting again.
		assertSame(first, JarCache.acquireJar(JAR.getPath(), dir, false));
		JarCache.releaseJar(dir);
		// One holder remains, so the directory stays.
		assertTrue(new File(dir).exists());
		JarCache.releaseJar(dir);
		assertFalse(new File(dir).exists());
		// A release after the directory is gone returns without an exception.
		JarCache.releaseJar(dir);
	}

	@Test
	public void aSignedAppsEntriesCountAsUnsignedUnlessTheDiscRootSignsThem() throws Exception {
		Platform.boot();
		File jar = signed();
		try {
			setRoot(TestCerts.cert);
			// With the test root installed as disc root, every entry counts as signed.
			assertEquals(0, JarCache.acquireJar(jar.getPath(), dir("rooted"), true).size());
			setRoot(null);
			// Without the root, the same signature no longer counts, and the class is reported as
			// unsigned.
			assertTrue(JarCache.acquireJar(jar.getPath(), dir("foreign"), true).contains("SampleXlet.class"));

			// Copies the signed jar entry by entry, appending one byte to SampleXlet.class, so
			// that entry's digest no longer matches the signed manifest.
			File tampered = new File("target/tampered.jar");
			ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(jar));
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tampered));
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				if (e.getName().equals("SampleXlet.class"))
					b.write(0);
				out.putNextEntry(new ZipEntry(e.getName()));
				b.writeTo(out);
			}
			in.close();
			out.close();
			// A jar with a mismatched entry gives null instead of a set.
			assertNull(JarCache.acquireJar(tampered.getPath(), dir("tampered"), true));
		} finally {
			setRoot(null);
			// Releases the two directories whose acquire returned a set.
			String[] dirs = { "rooted", "foreign" };
			for (int i = 0; i < dirs.length; i++)
				JarCache.releaseJar(dir(dirs[i]));
		}
	}

	@Test
	public void onlyOneSha1RsaSignerOverDataMakesAValidSignatureBlock() throws Exception {
		Platform.boot();
		// Only the SIG-BD name form of signature block files is accepted.
		assertTrue(JarCache.isSignatureFileName("META-INF/SIG-BD00.RSA"));
		assertFalse(JarCache.isSignatureFileName("META-INF/SIGNER.RSA"));
		// Each block below differs from the accepted one in a single point: the digest, the signer
		// count or the encryption algorithm name.
		assertTrue(valid(block("SHA-1", "RSA", 1)));
		assertFalse(valid(block("SHA-256", "RSA", 1)));
		assertFalse(valid(block("SHA-1", "RSA", 2)));
		assertFalse(valid(block("SHA-1", "SHA1withRSA", 1)));
	}

	/** A PKCS#7 signed-data block (sun.security.pkcs, reached by reflection: not exported to tests). */
	private static Object block(String digest, String encryption, int signers) throws Exception {
		// Builds the block from the given number of identical SignerInfos with the given digest
		// and encryption algorithm names, a one-byte content and no certificates.
		Class aid = Class.forName("sun.security.x509.AlgorithmId");
		Class si = Class.forName("sun.security.pkcs.SignerInfo");
		Object d = aid.getMethod("get", String.class).invoke(null, digest);
		Object e = aid.getMethod("get", String.class).invoke(null, encryption);
		Class x500 = Class.forName("sun.security.x509.X500Name");
		Object name = x500.getConstructor(String.class).newInstance("CN=Test Root");
		Object[] infos = (Object[]) Array.newInstance(si, signers);
		for (int i = 0; i < signers; i++)
			infos[i] = si.getConstructor(x500, BigInteger.class, aid, aid, byte[].class).newInstance(name, BigInteger.ONE, d, e,
					new byte[256]);
		Object[] ids = (Object[]) Array.newInstance(aid, 1);
		ids[0] = d;
		Object content = Class.forName("sun.security.pkcs.ContentInfo").getConstructor(byte[].class).newInstance(new byte[1]);
		return Class.forName("sun.security.pkcs.PKCS7").getConstructor(ids.getClass(), content.getClass(),
				X509Certificate[].class, infos.getClass()).newInstance(ids, content, new X509Certificate[0], infos);
	}

	/** JarCache.isValidSignature(PKCS7). */
	private static boolean valid(Object p7) throws Exception {
		// getMethod looks isValidSignature up by the block's runtime class, so the method must be
		// public and take exactly that PKCS7 class.
		return ((Boolean) JarCache.class.getMethod("isValidSignature", p7.getClass()).invoke(null, p7)).booleanValue();
	}
}
