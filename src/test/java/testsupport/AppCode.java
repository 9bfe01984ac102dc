/*
 * Runs a Callable so that any access check inside it finds the test xlet's class loader on the
 * stack, as a disc application's own code would.
 */
package testsupport;

import com.cyvotor.context.MainXletContext;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.concurrent.Callable;

/**
 * Runs code as a disc application's own classes run: with a protection domain of the calling
 * xlet's class loader on the stack. The test xlets come from the class path, and the engine
 * (CUtil.pIsPrivileged) counts such code as platform code that the security manager lets through.
 * The context is made through the authorising constructor: an unauthorised one would be replaced.
 * Call it on an xlet thread.
 */
public final class AppCode {
	/**
	 * The domain has no location, no certificates and no static permissions, only the xlet's class
	 * loader. MainXletContext.current() takes the context of the calling thread.
	 */
	public static Object run(final Callable code) throws Exception {
		ProtectionDomain domain = new ProtectionDomain(new CodeSource(null, (Certificate[]) null), null,
				MainXletContext.current().getClassLoader(), null);
		try {
			// doPrivileged restricts the checks to the given context, which holds only this
			// domain, so the caller's own class-path domain is not consulted.
			return AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					return code.call();
				}
			}, new AccessControlContext(new AccessControlContext(new ProtectionDomain[] { domain }), null));
		} catch (PrivilegedActionException e) {
			// Unwraps the checked exception that the callable threw, so callers see it as if they
			// had called the code directly. Unchecked exceptions pass through doPrivileged
			// unwrapped.
			throw e.getException();
		}
	}
}
