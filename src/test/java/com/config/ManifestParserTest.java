/*
 * Feeds two XML documents to ManifestParser: a permission request file with credentials, and a
 * binding unit manifest with assets and a credential. The parser records the root's name,
 * namespace, org id and disc id. It collects SignatureVerifier and CertRecord objects in lists,
 * and their fields hold the XML values as the assertions show.
 */
package com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.Platform;

public class ManifestParserTest {
	private static ManifestParser parse(String xml) throws Exception {
		Platform.boot();
		ManifestParser p = new ManifestParser();
		p.parseManifest(xml.getBytes("UTF-8"), true);
		return p;
	}

	@Test
	public void readsTheCredentialsOfAPermissionRequestFile() throws Exception {
		ManifestParser p = parse("<?xml version=\"1.0\"?><p:permissionrequestfile xmlns:p=\"urn:x\" orgid=\"0x00000001\">"
				+ "<persistentfilecredential><grantoridentifier id=\"0x00000002\"/><expirationdate date=\"2030-01-01\"/>"
				+ "<filename read=\"true\" write=\"false\">2/4001/a.txt</filename><signature>c2ln</signature>"
				+ "<certchainfileid>Y2VydA==</certchainfileid></persistentfilecredential>"
				+ "<bd-bindingunitarea/><bd-bindingunitareacredential><filename read=\"true\" write=\"true\">x</filename>"
				+ "</bd-bindingunitareacredential></p:permissionrequestfile>");
		assertEquals("urn:x", p.getNamespaceUri());
		assertEquals("0x00000001", p.getOrgId());
		assertTrue(p.isBindingUnitArea());
		assertEquals(1, p.getPersistentFileCredentials().size());
		// The persistent file credential's fields are as follows. Version 0 marks this kind, and
		// lengthCode holds the grantor id 0x00000002. publicKeyHash holds the expiration date.
		// dataList, nameList and typeList hold the file name and its read and write flags.
		// signatureValue and certificateData keep the Base64 text as given.
		SignatureVerifier c = (SignatureVerifier) p.getPersistentFileCredentials().get(0);
		assertEquals(0, c.version);
		assertEquals(2, c.lengthCode);
		assertEquals("2030-01-01", c.publicKeyHash);
		assertEquals("2/4001/a.txt", c.dataList.get(0));
		assertEquals("true", c.nameList.get(0));
		assertEquals("false", c.typeList.get(0));
		assertEquals("c2ln", c.signatureValue);
		assertEquals("Y2VydA==", c.certificateData);
		// The bd-bindingunitareacredential is kept in its own list and carries version 1.
		assertEquals(1, ((SignatureVerifier) p.getBindingUnitCredentials().get(0)).version);
	}

	@Test
	public void readsTheAssetsOfABindingUnitManifest() throws Exception {
		ManifestParser p = parse("<?xml version=\"1.0\"?><m:manifest xmlns:m=\"urn:BDA:bdmv;manifest\" orgID=\"0x00000001\""
				+ " discID=\"0x00112233445566778899AABBCCDDEEFF\"><Credential ID=\"id7\" grantorHash=\"aGFzaA==\"/>"
				+ "<Asset VPFilename=\"BDMV/JAR/00001.jar\" credentialID=\"id7\"><BUDAFile name=\"1/x.jar\"/></Asset></m:manifest>");
		assertEquals("m:manifest", p.getRootName());
		assertEquals("0x00112233445566778899AABBCCDDEEFF", p.getDiscId());
		assertEquals(1, p.getAssets().size());
		CertRecord a = (CertRecord) p.getAssets().get(0);
		// The asset's token is its VPFilename, its priority is the number in credentialID "id7",
		// and its label is the BUDAFile name.
		assertEquals("BDMV/JAR/00001.jar", a.token);
		assertEquals(7, a.priority);
		assertEquals("1/x.jar", a.label);
		SignatureVerifier c = (SignatureVerifier) p.getCredentials().get(0);
		// The credential's ID "id7" is kept as keyIndex 7, and its grantorHash is kept in digest.
		assertEquals(7, c.keyIndex);
		assertEquals("aGFzaA==", c.digest);
		// This document has no bd-bindingunitarea element, so the flag stays false.
		assertFalse(p.isBindingUnitArea());
	}
}
