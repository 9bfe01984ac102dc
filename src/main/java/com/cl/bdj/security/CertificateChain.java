/*
 * Loads a PKCS#7 file once at construction and exposes its X.509 certificates, which are extracted
 * on first request and then cached. findCertificate looks a certificate up by issuer name and
 * serial number, the pair that IssuerSerial decodes. Both public methods synchronize on the
 * instance, so the cache is filled only once even with concurrent callers.
 */
package com.cl.bdj.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import sun.security.pkcs.PKCS7;
import sun.security.pkcs.ParsingException;

public final class CertificateChain {
    private final PKCS7 pkcs7;
    private X509Certificate[] certificates;

    public CertificateChain(String file) throws ParsingException, FileNotFoundException, IOException {
	this.certificates = null;

	this.pkcs7 = new PKCS7(new FileInputStream(file));
    }

    public final synchronized X509Certificate[] getCertificates() {
	// Null means the certificates have not been extracted yet, so if extraction yields null it is
	// simply attempted again on the next call.
	if (null == this.certificates) {
	    this.certificates = this.pkcs7.getCertificates();
	}
	return this.certificates;
    }

    public final synchronized X509Certificate findCertificate(X500Principal issuer, BigInteger serialNumber) {
	if (null == getCertificates()) {
	    return null;
	}
	// Returns the first certificate whose issuer and serial number both match, or null when none
	// does.
	for (int i = 0; i < this.certificates.length; i++) {
	    if ((this.certificates[i].getIssuerX500Principal().equals(issuer)) && (this.certificates[i].getSerialNumber().equals(serialNumber))) {
		return this.certificates[i];
	    }
	}
	return null;
    }
}
