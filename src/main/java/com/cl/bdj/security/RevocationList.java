/*
 * Parses a 2048-byte revocation list: a 40-byte header (type "OCRL", version "0200" and a 32-byte
 * hash) and a 2008-byte body. The body holds a count, 8-byte entries and a 256-byte signature.
 * isRevoked then searches the entries for a certificate serial, such as one from
 * OnlineCertificate.getSerialNumber.
 */
package com.cl.bdj.security;

import com.cl.bdj.helper.BDJMessageHelper;

public final class RevocationList {
    private final byte[] hash;
    private RevocationListBody data;

    public RevocationList(byte[] content) throws SecurityException {
	this.hash = new byte[32];

	if (2048 != content.length) {
	    throw new SecurityException("Data length is incorrect!");
	}

	if (!new String(content, 0, 4).equals("OCRL")) {
	    throw new SecurityException("Type indicator is incorrect!");
	}

	if (!new String(content, 4, 4).equals("0200")) {
	    throw new SecurityException("Version number is incorrect!");
	}

	System.arraycopy(content, 8, this.hash, 0, 32);

	byte[] buffer = new byte[content.length - 40];

	System.arraycopy(content, 40, buffer, 0, buffer.length);

	this.data = new RevocationListBody(buffer);
    }

    public final boolean isRevoked(int serial) {
	if (0 == this.data.count) {
	    return false;
	}

	BDJMessageHelper msghelp = BDJMessageHelper.getInstance();
	// The first entry with a matching serial decides. Reason 0 always means revoked; any other
	// reason counts as revoked only if BDJMessageHelper.isCapable accepts that reason code.
	for (int i = 0; i < this.data.count; i++) {
	    if (serial == this.data.entries[i].serial) {
		if (0 == this.data.entries[i].reason) {
		    return true;
		}
		return msghelp.isCapable(this.data.entries[i].reason);
	    }
	}

	return false;
    }

    private final class RevocationEntry {
	final int serial;
	final int reason;

	public RevocationEntry(int serial, int status, int reason) {
	    this.serial = serial;
	    this.reason = reason;
	}
    }

    private final class RevocationListBody {
	final int count;
	final RevocationEntry[] entries;
	private byte[] signature;
	private byte[] signedPart;

	public RevocationListBody(byte[] data) {
	    this.signature = new byte[256];

	    // The count is a big-endian int at body offsets 4-7. Entries start at offset 8, with entry
	    // i at (i + 1) * 8, so entry 1 begins at 16.
	    this.count = (data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | data[7] & 0xFF;
	    this.entries = new RevocationEntry[this.count];
	    int serial = 0;
	    int status = 0;
	    int reason = 0;
	    for (int i = 0; i < this.count; i++) {
		// Each entry is a 4-byte big-endian serial, a 2-byte status and a 2-byte reason.
		serial = (data[(i + 1 << 3)] & 0xFF) << 24 | (data[((i + 1 << 3) + 1)] & 0xFF) << 16 | (data[((i + 1 << 3) + 2)] & 0xFF) << 8 | data[((i + 1 << 3) + 3)] & 0xFF;
		status = data[((i + 1 << 3) + 4)] << 8 | data[((i + 1 << 3) + 5)];
		reason = (data[((i + 1 << 3) + 6)] & 0xFF) << 8 | data[((i + 1 << 3) + 7)] & 0xFF;
		this.entries[i] = new RevocationList.RevocationEntry(serial, status, reason);
	    }

	    // The signed part covers the first 48 + 8 * count bytes and the signature follows it; with
	    // count 2 that is 64 bytes, with the signature at bytes 64..319. A count above 213 pushes
	    // the signature past the 2008-byte body, and the copy throws.
	    this.signedPart = new byte[48 + (this.count << 3)];

	    System.arraycopy(data, 0, this.signedPart, 0, this.signedPart.length);

	    System.arraycopy(data, this.signedPart.length, this.signature, 0, 256);
	}
    }
}
