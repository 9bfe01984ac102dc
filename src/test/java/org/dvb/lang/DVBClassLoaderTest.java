/*
 * Tests class loading from a disc jar. loader() builds a DVBClassLoader over BDMV/JAR/00000.jar
 * under storage root 1, and the test, run in an xlet, loads a class and a resource from it and
 * also loads through a parent loader.
 */
package org.dvb.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.cl.bdj.helper.BDJVFSHelper;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

/** An xlet loads classes from a disc jar through its own loader. */
public class DVBClassLoaderTest {
	private static DVBClassLoader loader() throws Exception {
		File jar = new File(BDJVFSHelper.getInstance().getStorageRoot(1), "BDMV/JAR/00000.jar");
		return DVBClassLoader.newInstance(new URL[] {jar.toURI().toURL()});
	}

	@Test
	public void anXletLoadsAClassAndAResourceOfADiscJar() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				DVBClassLoader l = loader();
				assertEquals("SampleXlet", l.loadClass("SampleXlet").getName());
				// Loading the same name twice gives the same Class, so the loader defines each
				// class only once.
				assertEquals(l.loadClass("SampleXlet"), l.loadClass("SampleXlet"));
				assertNotNull(l.getResource("SampleXlet.class"));
				// A loader with no URLs of its own finds the class through its parent.
				assertEquals("SampleXlet", DVBClassLoader.newInstance(new URL[0], loader()).loadClass("SampleXlet").getName());
				try {
					l.loadClass("NoSuchXlet");
					fail();
				} catch (ClassNotFoundException expected) {
				}
				return null;
			}
		});
	}
}
