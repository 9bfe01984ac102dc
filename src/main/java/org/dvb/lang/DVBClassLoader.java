/*
 * Abstract SecureClassLoader whose class lookup is handed to a URLClassLoaderProxy built from the
 * given URLs. The static factories build the package-private DVBClassLoaderImp while
 * BDJSecurityManager is switched into middleware mode.
 */
package org.dvb.lang;

import com.cl.bdj.security.BDJSecurityManager;

import java.net.URL;
import java.security.SecureClassLoader;

/**
 * 类加载器 EMBD
 */
public abstract class DVBClassLoader extends SecureClassLoader{

	public static DVBClassLoader newInstance(URL[] urls) {
		BDJSecurityManager bdjsec = BDJSecurityManager.getInstance();
		// The finally block always calls leaveMiddleWare, even if construction throws.
		bdjsec.enterMiddleWare();
		DVBClassLoader dvbloader;
		try {
			dvbloader = new DVBClassLoaderImp(urls);
		} finally {
			bdjsec.leaveMiddleWare();
		}

		return dvbloader;
	}

	public static DVBClassLoader newInstance(URL[] urls, ClassLoader classloader) {
		BDJSecurityManager bdjsec = BDJSecurityManager.getInstance();
		bdjsec.enterMiddleWare();
		DVBClassLoader dvbloader;
		try {
			dvbloader = new DVBClassLoaderImp(urls, classloader);
		} finally {
			bdjsec.leaveMiddleWare();
		}

		return dvbloader;
	}

	/**
	 * Package-private so that DVBClassLoaderImp can forward resource and package calls to it.
	 */
	URLClassLoaderProxy m_delegate;

	public DVBClassLoader(URL[] urls) {
		m_delegate = new URLClassLoaderProxy(urls);
	}

	public DVBClassLoader(URL[] urls, ClassLoader classloader) {
		super(classloader);
		m_delegate = new URLClassLoaderProxy(urls, classloader);
	}

	public Class findClass(String s) throws ClassNotFoundException {
		return m_delegate.findClassProxy(s);
	}

}
