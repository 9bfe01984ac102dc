/*
 * Decodes a DER SEQUENCE whose first element is an issuer distinguished name and whose second is
 * an INTEGER serial number. Both values are kept for lookups such as
 * CertificateChain.findCertificate.
 */
package com.cl.bdj.security;

import java.io.IOException;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public final class IssuerSerial {
    private X500Principal issuer;
    private BigInteger serialNumber;

    public IssuerSerial(byte[] data) throws IOException {
	this.issuer = null;
	this.serialNumber = null;

	DerInputStream is = new DerInputStream(data);
	is.reset();

	// If the sequence has fewer than two elements, the indexing below throws
	// ArrayIndexOutOfBoundsException rather than IOException.
	DerValue[] seq = is.getSequence(0);

	this.issuer = new X500Principal(seq[0].toByteArray());

	this.serialNumber = seq[1].getBigInteger();
    }

    public final X500Principal getIssuer() {
	return this.issuer;
    }

    public final BigInteger getSerialNumber() {
	return this.serialNumber;
    }
}
