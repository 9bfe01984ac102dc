/*
 * Parses a 296-byte online signature record: a 40-byte header (type "OSIG", version "0200" and a
 * 32-byte hash) followed by a 256-byte RSA signature. verify checks that signature with
 * SHA1withRSA over the caller's content followed by the same header. The key is supplied by the
 * caller, such as the one from OnlineCertificate.getPublicKey.
 */
package com.cl.bdj.security;

import java.io.ByteArrayOutputStream;
import java.security.Signature;

public final class OnlineSignature {
    private final byte[] header;
    private final byte[] hash;
    private final byte[] signature;

    public OnlineSignature(byte[] data) throws SecurityException {
	this.header = new byte[40];
	this.signature = new byte[256];
	this.hash = new byte[32];

	if (296 != data.length) {
	    throw new SecurityException("Data length is incorrect");
	}

	if (!new String(data, 0, 4).equals("OSIG")) {
	    throw new SecurityException("Type indicator is incorrect!");
	}

	if (!new String(data, 4, 4).equals("0200")) {
	    throw new SecurityException("Version number is incorrect!");
	}

	System.arraycopy(data, 8, this.hash, 0, 32);

	System.arraycopy(data, 0, this.header, 0, 40);

	System.arraycopy(data, 40, this.signature, 0, 256);
    }

    public final boolean verify(byte[] content, RsaKey key) {
	Signature sig = null;
	try {
	    sig = Signature.getInstance("SHA1withRSA");

	    sig.initVerify(key);
	    // The header is appended after the content, so it is covered by the signature too;
	    // changing the order would make every valid signature fail.
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    buffer.write(content);
	    buffer.write(this.header);
	    sig.update(buffer.toByteArray());
	    if (sig.verify(this.signature)) {
		return true;
	    }
	} catch (Exception e) {
	}
	return false;
    }
}
