/*
 * Calls XletLoaderUtil.buildClassPath by reflection with a disc jar directory, a base entry and a
 * ;-separated list of extra entries, and checks the jar URLs it returns.
 */
package com.cyvotor.context;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class XletLoaderUtilTest {
	private static String[] classPath(String disc, String base, String extra) throws Exception {
		Method m = Class.forName("com.cyvotor.context.XletLoaderUtil").getMethod("buildClassPath", String.class, String.class, String.class);
		m.setAccessible(true);
		try {
			return (String[]) m.invoke(null, disc, base, extra);
		} catch (InvocationTargetException e) {
			// Rethrows the method's own exception, so a failure shows it directly instead of the
			// reflection wrapper.
			throw (Exception) e.getCause();
		}
	}

	@Test
	public void classPathEntriesBecomeJarUrls() throws Exception {
		// With a null directory, the base comes back unchanged and the extra entries are dropped.
		assertArrayEquals(new String[] {"00000"}, classPath(null, "00000", "/00001"));
		assertArrayEquals(new String[] {"jar:file:/d/BDMV/JAR/00000.jar!/"}, classPath("d/BDMV/JAR/", "/00000", ""));
		// Base "00000/sub" gives jar 00000 with path sub/. Among the extras, "/00001" names
		// another jar, the empty entry repeats the base, and "lib" is relative to the base, giving
		// sub/lib/. A leading slash is added to the directory and dropped from the base.
		assertArrayEquals(new String[] {"jar:file:/J/00000.jar!/sub/", "jar:file:/J/00001.jar!/", "jar:file:/J/00000.jar!/sub/",
				"jar:file:/J/00000.jar!/sub/lib/"}, classPath("J/", "00000/sub", "/00001;;lib"));
	}
}
