/*
 * Feeds byte arrays to the OnlineCertificate constructor and checks the SecurityException message
 * each malformed input gets. The base certificate passes the format checks, so each case changes
 * one field to trigger one refusal.
 */
package com.cl.bdj.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OnlineCertificateTest {
	private static byte[] certificate() {
		// 848 bytes, with the type and version string at the start and two header bytes set; every
		// other byte stays zero.
		byte[] data = new byte[848];
		System.arraycopy("OCRT0200".getBytes(), 0, data, 0, 8);
		data[40 + 7] = 5;
		data[40 + 296] = (byte) 0xC5;
		return data;
	}

	private static String refusal(byte[] data) {
		try {
			new OnlineCertificate(data);
		} catch (SecurityException e) {
			return e.getMessage();
		}
		fail("accepted");
		return null;
	}

	@Test
	public void refusesMalformedCertificates() {
		// One byte short of the 848 the constructor requires.
		assertEquals("Data length is incorrect!", refusal(new byte[847]));
		byte[] data = certificate();
		data[0] = 'X';
		assertEquals("Type indicator is incorrect!", refusal(data));
		data = certificate();
		data[7] = '1';
		assertEquals("Version number is incorrect!", refusal(data));
		data = certificate();
		data[40 + 3] = 1;
		assertEquals("Certificate Version number is incorrect!", refusal(data));
	}

	@Test
	public void refusesACertificateNotSignedByTheOnlineKey() {
		// The base passes every format check, so its refusal comes from a later step and carries a
		// message other than the format errors.
		assertFalse(refusal(certificate()).endsWith("incorrect!"));
	}
}
