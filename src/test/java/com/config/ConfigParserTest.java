/*
 * Parses permission request files and checks the Settings the parser fills. parse wraps the given
 * elements in a root element with fixed org and app ids, so each test states only the grants it
 * cares about.
 */
package com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.SocketPermission;

import org.junit.Test;

import testsupport.Platform;

public class ConfigParserTest {
	private static Settings parse(String body) throws Exception {
		Platform.boot();
		String prf = "<?xml version=\"1.0\"?><permissionrequestfile orgid=\"0x00000001\" appid=\"0x4001\">" + body
				+ "</permissionrequestfile>";
		// The parser reads from a stream and exposes its result in the settings field.
		return new ConfigParser(new ByteArrayInputStream(prf.getBytes("UTF-8"))).settings;
	}

	@Test
	public void readsTheGrantsOfAPermissionRequestFile() throws Exception {
		Settings s = parse("<file value=\"true\"/><applifecyclecontrol/><servicesel value=\"false\"/>"
				+ "<userpreferences read=\"true\" write=\"false\"/><bd-vfs value=\"true\"/><dripfeed value=\"true\"/>"
				+ "<network><host action=\"connect\">example.org</host></network><persistentfilecredential/>"
				+ "<ressource><phonenumber>+4912</phonenumber><phonenumber/></ressource>");
		// An element without a value attribute, such as applifecyclecontrol, counts as granted,
		// while value="false" leaves the flag off.
		assertTrue(s.file && s.lifecycleControl && s.userRead && s.vfs && s.dripFeed);
		assertFalse(s.serviceSelection || s.userWrite || s.defaultIsp);
		// The network host becomes a SocketPermission for that host only.
		assertTrue(s.permissions.implies(new SocketPermission("example.org", "connect")));
		assertFalse(s.permissions.implies(new SocketPermission("other.org", "connect")));
		assertEquals(2, s.phoneNumbers.size());
		// An empty phonenumber element is kept as an empty string, so both entries are counted.
		assertEquals("", s.phoneNumbers.get(1));
	}

	@Test
	public void grantsOnlyWhatTheFileAsksForAndStopsAtABadValue() throws Exception {
		Settings none = parse("");
		// With no elements, service selection is still granted while the other flags stay off and
		// no permission collection is created.
		assertTrue(none.serviceSelection);
		assertFalse(none.file || none.lifecycleControl || none.vfs);
		assertNull(none.permissions);
		// Parsing stops at the invalid tuning value, so the applifecyclecontrol element after it
		// is never applied.
		Settings cut = parse("<file value=\"false\"/><tuning value=\"maybe\"/><applifecyclecontrol/>");
		assertFalse(cut.file);
		assertFalse(cut.lifecycleControl);
		// A host element outside a network element grants nothing.
		assertNull(parse("<host action=\"connect\">outside.org</host><network/>").permissions);
	}
}
