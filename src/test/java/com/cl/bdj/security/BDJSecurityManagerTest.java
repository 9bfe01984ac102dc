/*
 * Tests that the security manager lets an xlet's code do only what its signing and its declared
 * permissions allow. Each test runs a body in an unsigned xlet (Platform.inXlet) or a signed one
 * (SignedXlet). The permissions are probed inside AppCode.run, either with check or by trying the
 * guarded action and expecting a SecurityException. The first test shows that a read allowed
 * outside AppCode.run is refused inside it.
 */
package com.cl.bdj.security;

import static org.junit.Assert.fail;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilePermission;
import java.math.BigInteger;
import java.security.Permission;
import java.util.PropertyPermission;
import java.util.concurrent.Callable;

import javax.tv.service.selection.ServiceContextPermission;

import org.dvb.application.AppID;
import org.dvb.application.AppsControlPermission;
import org.dvb.application.AppsDatabase;
import org.junit.Test;

import testsupport.AppCode;
import testsupport.Platform;
import testsupport.SignedXlet;

public class BDJSecurityManagerTest {
	private static void read(String file) throws Exception {
		// Opening the stream is what triggers the file read check, so the stream is closed at
		// once.
		new FileInputStream(file).close();
	}

	/** Checks that the permission is granted (true) or refused (false) to the calling app. */
	private static void check(Permission p, boolean granted) {
		try {
			System.getSecurityManager().checkPermission(p);
			// fail throws an AssertionError, not a SecurityException, so the catch below does not
			// swallow it.
			if (!granted)
				fail("granted " + p);
		} catch (SecurityException e) {
			// An unexpected refusal is rethrown so the test fails with the manager's own message.
			if (granted)
				throw e;
		}
	}

	@Test
	public void anUnsignedAppReadsItsApplicationCacheButNothingElse() throws Exception {
		// An absolute path to a file in the working directory, outside any application cache.
		final File outside = new File("pom.xml").getAbsoluteFile();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				// This read runs outside AppCode.run and must succeed; the same read inside it
				// must not.
				read(outside.getPath());
				AppCode.run(new Callable() {
					public Object call() throws Exception {
						// The cache path joins the helper's docr directory and app base directory,
						// and the manifest under it must be readable.
						String cache = AppsDatabaseHelper.getDocrDirectory(2) + AppsDatabaseHelper.getAppBaseDirectory(1, 2);
						read(cache + "/META-INF/MANIFEST.MF");
						try {
							read(outside.getPath());
							// Reaching this line means the read was allowed, so the test fails;
							// the empty catch is the passing case.
							fail("read " + outside);
						} catch (SecurityException e) {
						}
						return null;
					}
				});
				return null;
			}
		});
	}

	@Test
	public void unsignedAppsGetReadsAndOwnServiceContextOnly() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						// An unsigned app may read user.home but not dvb.persistent.root, and may
						// not write any property.
						check(new PropertyPermission("user.home", "read"), true);
						check(new PropertyPermission("dvb.persistent.root", "read"), false);
						check(new PropertyPermission("user.home", "write"), false);
						// The "own" service context allows access and getServiceContentHandlers
						// but not stop.
						check(new ServiceContextPermission("access", "own"), true);
						check(new ServiceContextPermission("getServiceContentHandlers", "own"), true);
						check(new ServiceContextPermission("stop", "own"), false);
						try {
							// Stopping another app through its proxy must throw SecurityException,
							// not just fail a permission check.
							AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, 0x10)).stop(true);
							fail("an unsigned app stopped another");
						} catch (SecurityException e) {
						}
						return null;
					}
				});
			}
		});
	}

	@Test
	public void aSignedAppControlsOtherServicesAppsOnlyWithLifecycleControl() throws Exception {
		SignedXlet.run(new Callable() {
			public Object call() throws Exception {
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						// A signed app may read the persistent root but not write it;
						// AppsControlPermission is granted for "10010" and refused for "20001".
						check(new PropertyPermission("dvb.persistent.root", "read"), true);
						check(new PropertyPermission("dvb.persistent.root", "write"), false);
						check(new AppsControlPermission("10010", null), true);
						check(new AppsControlPermission("20001", null), false);
						return null;
					}
				});
			}
		});
		// Declaring applifecyclecontrol in the permission request makes the "20001" control
		// permission granted.
		SignedXlet.runWithPermissions("<applifecyclecontrol value=\"true\"/>", new Callable() {
			public Object call() throws Exception {
				check(new AppsControlPermission("20001", null), true);
				return null;
			}
		});
	}

	@Test
	public void readingAndWritingTogetherStillGuardTheBindingUnitManifest() throws Exception {
		SignedXlet.runWithPermissions("<bd-bindingunitarea value=\"true\"/>", new Callable() {
			public Object call() {
				// The BigInteger round trip in base 16 drops leading zeros and lowercases the
				// hash, e.g. "00AB" becomes "ab".
				String disc = new BigInteger(BDJTitleInfoHelper.getDiscIdHash(), 16).toString(16);
				String bumf = BDJVFSHelper.getInstance().getStorageRoot(3) + "/1/" + disc + "/bumf.xml";
				check(new FilePermission(bumf, "read"), true);
				// The binding-unit area grants read on bumf.xml, but a combined "read,write"
				// request needs both actions and is refused.
				check(new FilePermission(bumf, "read,write"), false);
				return null;
			}
		});
	}
}
