/*
 * A URLClassLoader that filters lookups through the owning MainXletContext and runs each lookup
 * inside BDJSecurityManager enterMiddleWare/leaveMiddleWare. While the context is running, a
 * resource path or class-file path that isAllowed accepts is hidden: getResource returns null and
 * findClass throws ClassNotFoundException. dispose clears the context, class path and security
 * manager, after which findClass fails at its first check.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.Logger2;

import java.net.URL;
import java.net.URLClassLoader;

final class GuardedClassLoader extends URLClassLoader {

    private URL[] classPath = null;// 类路径
    private MainXletContext context = null;// xlet 上下文
    private BDJSecurityManager securityManager = BDJSecurityManager.getInstance(); // SM

    public GuardedClassLoader(URL[] urls, MainXletContext main) {
        super(urls);
        this.context = main;
        this.classPath = urls;
    }

    public final URL getResource(String name) {
        // enterMiddleWare comes before the checks, and leaveMiddleWare sits in finally, so each
        // enter is matched by one leave even when the parent lookup throws.
        securityManager.enterMiddleWare();
        try {
            // When the context is running and accepts the name, the parent lookup is skipped and
            // the result is null.
            if (this.context.isRunning() && this.context.isAllowed(name)) {
                return null;
            }
            return super.getResource(name);
        } finally {
            this.securityManager.leaveMiddleWare();
        }
    }

    public final void dispose() {
        this.context = null;
        this.classPath = null;
        this.securityManager = null;
        try {
            // finalize is called directly after the fields are cleared, and any Throwable it
            // raises is logged and not rethrown.
            finalize();
        } catch (Throwable t) {
            Logger2.printStackTrace(t.getStackTrace());
        }
    }

    protected final Class findClass(String name) throws ClassNotFoundException {
        // This check runs before enterMiddleWare, so after dispose the method throws without
        // touching the nulled security manager; the message then shows the context as null.
        if ((this.context == null) || (this.context.isDisposed())) {
            throw new ClassNotFoundException(new StringBuffer().append("The xlet context has been disposed: ").append(this.context).toString());
        }
        this.securityManager.enterMiddleWare();
        try {
            // The class name is turned into the resource path that isAllowed checks, e.g. "a.b.C"
            // becomes "a/b/C.class".
            if ((this.context.isRunning()) && (this.context.isAllowed(new StringBuffer().append(name.replace('.', '/')).append(".class").toString()))) {
                throw new ClassNotFoundException(new StringBuffer().append("[BD Guideline] Signed application can't load unsigned data (").append(name).append(") via its class loader").toString());
            }

            try {
                return super.findClass(name);
            } catch (ClassNotFoundException cnfe) {
                if (DebugConfig.isSafeMode()) {
                    new StringBuffer().append("Can't find class:").append(name).append(", start printing class path ...").toString();
                    for (int i = 0; i < this.classPath.length; i++) {
                        new StringBuffer().append("ClassPath<").append(i).append(">:").append(this.classPath[i]).toString();
                    }
                }
                // The parent's original exception is rethrown unchanged.
                throw cnfe;
            }
        } finally {
            this.securityManager.leaveMiddleWare();
        }
    }
}
