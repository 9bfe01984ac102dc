/*
 * Makes one RSA key pair per JVM by running the JDK's keytool into a PKCS12 store and loading the
 * key and certificate from it, then signs data with SHA1withRSA in the two signature formats of a
 * disc. make must run first: both helpers call it, and sign reads the key it sets.
 */
package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/** A self-signed RSA root certificate (SHA-1, as disc certificates are) and its key, made once with the JDK's keytool. */
public final class TestCerts {
	public static X509Certificate cert;
	public static PrivateKey key;

	public static synchronized void make() throws Exception {
		if (cert != null)
			return;
		File ks = new File("target/test-root.p12");
		// keytool refuses to generate a pair under an alias the store already holds, so a store
		// left by an earlier run is removed first.
		ks.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keysize", "2048", "-sigalg", "SHA1withRSA", "-alias", "root", "-dname", "CN=Test Root", "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret").inheritIO().start();
		// On failure cert stays null, so the next call runs keytool again.
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(ks);
		store.load(in, "secret".toCharArray());
		in.close();
		// For a PKCS12 store keytool gives the key the store's password, so the same password
		// unlocks it.
		key = (PrivateKey) store.getKey("root", "secret".toCharArray());
		cert = (X509Certificate) store.getCertificate("root");
	}

	/** The root key's signature over the data as a binding-unit signature file holds it: a DER BIT STRING. */
	public static byte[] bitString(byte[] data) throws Exception {
		make();
		byte[] value = sign(data);
		byte[] der = new byte[5 + value.length];
		der[0] = 3; // tag, long length, no unused bits, the signature
		der[1] = (byte) 0x82;
		// The length also counts the unused-bits byte der[4], which stays 0 from the array's
		// creation. A 2048-bit key gives a 256-byte signature, so the length is 257, der[2] and
		// der[3] are both 1, and the result is 261 bytes.
		der[2] = (byte) ((value.length + 1) >> 8);
		der[3] = (byte) (value.length + 1);
		System.arraycopy(value, 0, der, 5, value.length);
		return der;
	}

	private static byte[] sign(byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	/**
	 * A disc jar's signature block over its signature file: PKCS#7 signed data holding the root
	 * certificate and its SHA-1 RSA signature, no signed attributes (sun.security.pkcs, reached by
	 * reflection: not exported to tests). JDK 17's jar signer names the algorithm SHA1withRSA instead.
	 */
	public static byte[] signatureBlock(byte[] sf) throws Exception {
		make();
		Class aid = Class.forName("sun.security.x509.AlgorithmId"), x500 = Class.forName("sun.security.x509.X500Name");
		Class si = Class.forName("sun.security.pkcs.SignerInfo"), ci = Class.forName("sun.security.pkcs.ContentInfo");
		Object sha1 = aid.getMethod("get", String.class).invoke(null, "SHA-1");
		// Typed arrays are made by reflection because the PKCS7 constructor is looked up with
		// AlgorithmId[] and SignerInfo[], and a plain Object[] would match neither.
		Object[] ids = (Object[]) Array.newInstance(aid, 1), infos = (Object[]) Array.newInstance(si, 1);
		ids[0] = sha1;
		// The signer is named by the certificate's issuer and serial number. Its signature is
		// computed over sf alone, which is why the block holds no signed attributes.
		infos[0] = si.getConstructor(x500, BigInteger.class, aid, aid, byte[].class).newInstance(
				x500.getMethod("asX500Name", X500Principal.class).invoke(null, cert.getIssuerX500Principal()), cert.getSerialNumber(),
				sha1, aid.getMethod("get", String.class).invoke(null, "RSA"), sign(sf));
		// Data content type with no content: sf is not embedded, so a verifier must take it from
		// the jar's signature file.
		Object content = ci.getConstructor(Class.forName("sun.security.util.ObjectIdentifier"), Class.forName("sun.security.util.DerValue"))
				.newInstance(ci.getField("DATA_OID").get(null), null);
		Object p7 = Class.forName("sun.security.pkcs.PKCS7").getConstructor(ids.getClass(), ci, X509Certificate[].class, infos.getClass())
				.newInstance(ids, content, new X509Certificate[] { cert }, infos);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p7.getClass().getMethod("encodeSignedData", OutputStream.class).invoke(p7, out);
		return out.toByteArray();
	}
}
