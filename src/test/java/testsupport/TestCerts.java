package testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

/** A self-signed RSA root certificate and its key, made once with the JDK's keytool. */
public final class TestCerts {
	public static X509Certificate cert;
	public static PrivateKey key;

	public static synchronized void make() throws Exception {
		if (cert != null)
			return;
		File ks = new File("target/test-root.p12");
		ks.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keysize", "2048", "-sigalg", "SHA256withRSA", "-alias", "root", "-dname", "CN=Test Root", "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret").inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(ks);
		store.load(in, "secret".toCharArray());
		in.close();
		key = (PrivateKey) store.getKey("root", "secret".toCharArray());
		cert = (X509Certificate) store.getCertificate("root");
	}

	/** The root key's signature over the data as a binding-unit signature file holds it: a DER BIT STRING. */
	public static byte[] bitString(byte[] data) throws Exception {
		make();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(data);
		byte[] value = s.sign();
		byte[] der = new byte[5 + value.length];
		der[0] = 3; // tag, long length, no unused bits, the signature
		der[1] = (byte) 0x82;
		der[2] = (byte) ((value.length + 1) >> 8);
		der[3] = (byte) (value.length + 1);
		System.arraycopy(value, 0, der, 5, value.length);
		return der;
	}
}
