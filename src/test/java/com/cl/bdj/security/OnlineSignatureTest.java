/*
 * Builds a 296-byte online signature block with a fresh RSA key pair and checks OnlineSignature
 * against it. The signature covers the content followed by the block's 40-byte header, and is
 * stored right after that header.
 */
package com.cl.bdj.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

public class OnlineSignatureTest {
	@Test
	public void verifiesSignedContentWithTheCertificateKeyOnly() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair pair = gen.generateKeyPair();
		byte[] content = "online content".getBytes("US-ASCII");
		byte[] data = new byte[296];
		System.arraycopy("OSIG0200".getBytes("US-ASCII"), 0, data, 0, 8);
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(pair.getPrivate());
		sig.update(content);
		// The header is signed while bytes 40 onward are still empty. The signature is written
		// only from byte 40 on, so the header the verifier reads is exactly the one that was
		// signed.
		sig.update(data, 0, 40);
		// A 2048-bit RSA signature is 256 bytes, which fills the block from byte 40 to its end at
		// 296.
		System.arraycopy(sig.sign(), 0, data, 40, 256);
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		RsaKey key = new RsaKey(pub.getModulus(), pub.getPublicExponent());

		OnlineSignature signature = new OnlineSignature(data);
		assertTrue(signature.verify(content, key));
		// Different content must fail verification with the same key.
		assertFalse(signature.verify("other content".getBytes("US-ASCII"), key));
	}

	@Test(expected = SecurityException.class)
	public void refusesAWrongTypeIndicator() {
		byte[] data = new byte[296];
		System.arraycopy("XSIG0200".getBytes(), 0, data, 0, 8);
		new OnlineSignature(data);
	}
}
