/*
 * Exposes two protected URLClassLoader operations through package-visible methods; the class is
 * package-private, so only org.dvb.lang code can call them.
 */
package org.dvb.lang;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Manifest;

/**
 * URLClassLoader that lets DVBClassLoader reach its protected findClass and definePackage.
 */
class URLClassLoaderProxy extends URLClassLoader {

	URLClassLoaderProxy(URL[] urls) {
		super(urls);
	}

	URLClassLoaderProxy(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * Unlike loadClass, this never asks the parent loader, so only classes from this loader's own
	 * URLs are found.
	 */
	Class findClassProxy(String name) throws ClassNotFoundException {
		// Checks for a class this loader has already defined, because a second findClass would
		// define it again and fail with LinkageError.
		Class c = findLoadedClass(name);
		return c != null ? c : findClass(name);
	}

	Package definePackageProxy(String name, Manifest manifest, URL url) {
		// definePackage throws IllegalArgumentException if this loader has already defined the
		// package.
		return definePackage(name, manifest, url);
	}
}
