/*
 * Builds revocation lists byte by byte and checks how RevocationList rejects malformed data. It
 * also checks when a lookup of a revoked serial sends a request to the engine, which the test
 * reads from the engine log.
 */
package com.cl.bdj.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;

public class RevocationListTest {
	/** A list of n entries: the first has serial 1 and reason 0, the last serial 257 and reason n - 1. */
	private static byte[] list(int n) {
		byte[] data = new byte[2048];
		System.arraycopy("OCRL0200".getBytes(), 0, data, 0, 8);
		// The entry count, stored big-endian in bytes 46 and 47.
		data[40 + 6] = (byte) (n >> 8);
		data[40 + 7] = (byte) n;
		data[40 + 8 + 3] = 1;
		// Entries are 8 bytes each from offset 48, so entry n starts at 40 + n * 8. For n = 130
		// that is 1080: serial bytes 1082 and 1083 give 0x0101 = 257, and reason bytes 1086 and
		// 1087 give 129. For n = 1 this is the first entry itself, so its serial becomes 257.
		int last = 40 + n * 8;
		data[last + 2] = 1;
		data[last + 3] = 1;
		data[last + 6] = (byte) (n - 1 >> 8);
		data[last + 7] = (byte) (n - 1);
		return data;
	}

	private static String refusal(byte[] data) {
		try {
			new RevocationList(data);
		} catch (SecurityException e) {
			return e.getMessage();
		}
		fail("accepted");
		return null;
	}

	@Test
	public void refusesMalformedLists() {
		// 2047 bytes, one short of the 2048 the constructor requires.
		assertEquals("Data length is incorrect!", refusal(new byte[2047]));
		byte[] data = list(1);
		data[3] = 'X';
		assertEquals("Type indicator is incorrect!", refusal(data));
		data = list(1);
		data[4] = '1';
		assertEquals("Version number is incorrect!", refusal(data));
	}

	@Test
	public void aListedSerialWithAReasonAsksTheEngine() throws Exception {
		Platform.boot();
		RevocationList crl = new RevocationList(list(130));
		long mark = EngineLog.mark();
		// Serial 1, with reason 0, is revoked without any request to the engine. Serial 257, with
		// reason 129, makes the list send that reason in request 8.
		assertTrue(crl.isRevoked(1));
		assertFalse(EngineLog.since(mark).contains("Message.pSetRequest(8,"));
		assertTrue(crl.isRevoked(257));
		assertTrue(EngineLog.since(mark).contains("Message.pSetRequest(8, 129,"));
		// A serial not in the list is not revoked.
		assertFalse(crl.isRevoked(2));
	}
}
