/*
 * Concrete loader returned by DVBClassLoader.newInstance. Resource lookups and package definitions
 * go to the inherited URLClassLoaderProxy, and class loading adds a package access check.
 */
package org.dvb.lang;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

class DVBClassLoaderImp extends DVBClassLoader{


	public DVBClassLoaderImp(URL[] urls) {
		super(urls);
	}

	public DVBClassLoaderImp(URL[] urls, ClassLoader classloader) {
		super(urls, classloader);
	}

	public URL findResource(String name) {
		return m_delegate.findResource(name);
	}

	public Enumeration findResources(String name) throws IOException {
		return m_delegate.findResources(name);
	}

	public Class loadClass(String name) throws ClassNotFoundException {
		// When a security manager is installed, the name goes through checkPackageAccess before
		// the normal parent-then-findClass lookup.
		SecurityManager securitymanager = System.getSecurityManager();
		if (securitymanager != null)
			securitymanager.checkPackageAccess(name);

		return super.loadClass(name);
	}

	protected Package definePackage(String name, Manifest manifest, URL url)
			throws IllegalArgumentException {
		return m_delegate.definePackageProxy(name, manifest, url);
	}
}
