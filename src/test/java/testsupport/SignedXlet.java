/*
 * Lets a test run a Callable on a thread of application 1/0x4001, whose startXlet records its
 * thread group. run starts the application when no live group is recorded and waits until one is.
 * runWithPermissions wraps the code so that the permission settings and manifest are put on that
 * thread's context before the code runs and removed after it.
 */
package testsupport;

import com.cl.bdj.security.DiscSecurityChecker;
import com.config.ManifestParser;
import com.cyvotor.context.MainXletContext;

import java.util.concurrent.Callable;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;

/**
 * The test disc's application 1/0x4001 (an id of the signed range, so the platform treats it as
 * signed; found through the class path): runs code on a thread of its thread group.
 */
public class SignedXlet implements Xlet {
	public static volatile XletContext context;
	/**
	 * Null until startXlet runs, and set back to null by destroyXlet and by run before a restart,
	 * so the wait in run only sees a group from the new start. Volatile because xlet calls write
	 * it and test threads read it.
	 */
	public static volatile ThreadGroup group;

	public void initXlet(XletContext ctx) {
		context = ctx;
	}

	public void startXlet() {
		group = Thread.currentThread().getThreadGroup();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		group = null;
	}

	/**
	 * Runs the code as the application's own code (AppCode) while its permission request file
	 * holds the given elements, parsed as the platform parses the file of a jar.
	 */
	public static Object runWithPermissions(String elements, final Callable code) throws Exception {
		// The elements are put in unescaped, so they must be well-formed XML. orgid and appid name
		// the same application, 1/0x4001, that run starts.
		final byte[] prf = ("<?xml version=\"1.0\"?><n:permissionrequestfile xmlns:n=\"urn:BDA:bdmv;PRF\" orgid=\"0x00000001\""
				+ " appid=\"0x4001\">" + elements + "</n:permissionrequestfile>").getBytes("UTF-8");
		return run(new Callable() {
			public Object call() throws Exception {
				MainXletContext ctx = MainXletContext.current();
				ManifestParser credentials = new ManifestParser();
				credentials.parseManifest(prf, true);
				ctx.setPermissionSettings(DiscSecurityChecker.parseSignatureFile(prf));
				ctx.setPermissionManifest(credentials);
				try {
					return AppCode.run(code);
				} finally {
					// Cleared even when the code throws, so later calls on the same context run
					// without these permissions.
					ctx.setPermissionSettings(null);
					ctx.setPermissionManifest(null);
				}
			}
		});
	}

	/** Starts the application unless it runs, then runs the code on a new thread of its group. */
	public static Object run(final Callable code) throws Exception {
		Platform.startTestXlet();
		if (group == null || group.isDestroyed()) {
			// Dropping a destroyed group first keeps the wait below from returning at once on a
			// stale value.
			group = null;
			AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, 0x4001)).start();
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(group != null);
				}
			}, 10000);
		}
		return Platform.runIn(group, code);
	}
}
