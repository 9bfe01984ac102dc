/*
 * Parses and authenticates an 848-byte online certificate: a 40-byte header (type "OCRT", version
 * "0200" and a 32-byte fingerprint) followed by an 808-byte body. The body is decoded first
 * because its signature field is needed for the check. Then the first 592 bytes of the record are
 * verified with SHA1withRSA against the built-in RSA key, and every failure becomes a
 * SecurityException. Once verified, the embedded modulus is served by getPublicKey, for example to
 * check an OnlineSignature.
 */
package com.cl.bdj.security;

import com.prinerex.Logger2;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

public final class OnlineCertificate {
    private final byte[] fingerprint;
    private final CertificateBody body;

    public OnlineCertificate(byte[] data) throws SecurityException {
	fingerprint = new byte[32];

	byte[] content;
	if (848 != data.length) {
	    throw new SecurityException("Data length is incorrect!");
	}

	if (!new String(data, 0, 4).equals("OCRT")) {
	    throw new SecurityException("Type indicator is incorrect!");
	}

	if (!new String(data, 4, 4).equals("0200")) {
	    throw new SecurityException("Version number is incorrect!");
	}

	System.arraycopy(data, 8, fingerprint, 0, 32);

	// The body is laid out as 4 reserved bytes that must be zero, a 4-byte serial, a 32-byte hash,
	// 256 skipped bytes, a 256-byte modulus and a 256-byte signature: 8+32+256+256+256 = 808.
	content = new byte[808];

	System.arraycopy(data, 40, content, 0, 808);

	body = new CertificateBody(content);

	// The signed span is the 40-byte header plus the body up to its signature, 40 + 552 = 592, so
	// the signature itself is excluded.
	content = new byte[592];

	System.arraycopy(data, 0, content, 0, 592);

	// modulus of the key that signs online certificates (big-endian, leading zero byte)
	BigInteger mod = new BigInteger(new byte[]{0 /* SIGNING_KEY_MODULUS_PLACEHOLDER */});
	// The bytes 1,0,1 give the public exponent 65537, the same one getPublicKey uses.
	BigInteger exp = new BigInteger(new byte[]{1, 0, 1});

	java.security.Signature sig = null;
	try {
	    sig = java.security.Signature.getInstance("SHA1withRSA");
	    sig.initVerify(new RsaKey(mod, exp));
	    sig.update(content);
	    if (!sig.verify(this.body.signature)) {
		throw new SecurityException("OnlineCertificate Verification Failed!");
	    }
	} catch (NoSuchAlgorithmException e) {
	    // The trace is logged, then the error is rethrown as a SecurityException, so callers only
	    // ever see that one exception type.
	    Logger2.printStackTrace(e.getStackTrace());
	    throw new SecurityException("NoSuchAlgorithmException");
	} catch (InvalidKeyException e) {
	    Logger2.printStackTrace(e.getStackTrace());
	    throw new SecurityException("InvalidKeyException");
	} catch (SignatureException e) {
	    Logger2.printStackTrace(e.getStackTrace());
	    throw new SecurityException("SignatureException");
	}
    }

    public final int getSerialNumber() {
	return this.body.serial;
    }

    public final RsaKey getPublicKey() {
	return new RsaKey(this.body.modulus, new BigInteger(new byte[]{1, 0, 1}));
    }

    private final class CertificateBody {
	final int serial;
	private byte[] hash;
	final BigInteger modulus;
	final byte[] signature;

	public CertificateBody(byte[] data) throws SecurityException {
	    this.hash = new byte[32];
	    this.signature = new byte[256];

	    int reserved = data[0] << 24 | data[1] << 16 | data[2] << 8 | data[3];
	    if (0 != reserved) {
		throw new SecurityException("Certificate Version number is incorrect!");
	    }

	    // Each byte is masked so that a byte above 0x7F is not sign-extended; for example, bytes
	    // 00 00 01 80 give 384.
	    this.serial = (data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | (data[7] & 0xFF);

	    System.arraycopy(data, 8, this.hash, 0, 32);
	    new String(data, 40, 256);
	    // The extra leading zero byte keeps BigInteger from reading a modulus whose top bit is set
	    // as a negative number.
	    byte[] buffer = new byte[257];

	    System.arraycopy(data, 296, buffer, 1, 256);
	    this.modulus = new BigInteger(buffer);

	    System.arraycopy(data, 552, this.signature, 0, 256);
	}
    }
}
