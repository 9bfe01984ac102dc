/*
 * Boots the platform through BDJCFacade once per JVM, sends numbered commands to the engine, and
 * starts title 1 and the test xlet on demand. Test code runs on new threads of the xlet's thread
 * group. Most helpers call boot or startTestXlet themselves, so tests need no set-up order, and
 * await is the polling loop they all share.
 */
package testsupport;

import com.cl.bdj.main.BDJCFacade;
import com.cyvotor.context.AppContext;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;

/**
 * Boots the platform once per test JVM on the stand-in engine, as the host does, and runs code
 * inside the test xlet (application 1/2 of title 1 of the test disc, src/test/resources/disc).
 */
public final class Platform {
	/**
	 * Set before initialisation begins, so a boot that fails is not tried again.
	 */
	private static boolean booted;

	public static synchronized void boot() {
		if (booted)
			return;
		booted = true;
		// The streams are saved and put back because starting the platform may replace System.out
		// and System.err.
		PrintStream out = System.out, err = System.err;
		File lib = new File(System.getProperty("bdj.engine.lib")).getAbsoluteFile();
		BDJCFacade.initNativeLib(lib.getPath());
		// The Java root is two levels above the library file, with a trailing slash: for
		// /a/b/c/lib.so it is /a/b/.
		BDJCFacade.setJavaRootPath(lib.getParentFile().getParent() + "/");
		BDJCFacade.executeCommand(0, new Object[0]);
		System.setOut(out);
		System.setErr(err);
	}

	/**
	 * Boots if needed, passes the command number and parameters to the engine, and returns its
	 * result.
	 */
	public static int command(int cmd, Object... params) {
		boot();
		return BDJCFacade.executeCommand(cmd, params);
	}

	/**
	 * Runs the code while the test disc's description ends with the lines: the engine reads it
	 * again when command 16 sets the VFS state stable (before the code, and once restored).
	 */
	public static Object described(String lines, Callable code) throws Exception {
		Path disc = new File(System.getenv("BDJ_DISC")).toPath();
		byte[] before = Files.readAllBytes(disc);
		try {
			// Appends the lines and a newline to the current text. The finally block writes back
			// the exact original bytes even when the code throws.
			Files.write(disc, (new String(before, "UTF-8") + lines + "\n").getBytes("UTF-8"));
			command(16, "1");
			return code.call();
		} finally {
			Files.write(disc, before);
			command(16, "1");
		}
	}

	/** Starts title 1 unless it runs, then the test xlet through its AppProxy unless it runs. */
	public static synchronized void startTestXlet() throws Exception {
		boot();
		if (AppContext.getInstance().getCurrentTitle() != 1)
			command(5, "1", "0", "00001");
		// Already started and in state 0, so nothing needs doing.
		if (TestXlet.started && AppContext.getInstance().getAppState(1, 2) == 0)
			return;
		// Cleared before the start, so the wait below sees the flag set by this start and not by
		// an earlier one.
		TestXlet.started = false;
		AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, 2)).start();
		await(new Callable() {
			public Object call() {
				return Boolean.valueOf(TestXlet.started);
			}
		}, 10000);
	}

	/** Runs the code on a new thread of the test xlet's thread group, so it has the xlet's context. */
	public static Object inXlet(final Callable code) throws Exception {
		startTestXlet();
		return runIn(TestXlet.group, code);
	}

	/** Runs the code on a new thread of the group and returns its result or throws what it threw. */
	static Object runIn(ThreadGroup group, final Callable code) throws Exception {
		// Slot 0 receives the result and slot 1 anything thrown, errors included.
		final Object[] result = new Object[2];
		Thread t = new Thread(group, new Runnable() {
			public void run() {
				try {
					result[0] = code.call();
				} catch (Throwable e) {
					result[1] = e;
				}
			}
		});
		t.start();
		// Waits at most 20 s for the thread to finish.
		t.join(20000);
		// Exceptions are rethrown as they are. Errors, such as a failed assertion inside the code,
		// arrive wrapped in a RuntimeException.
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] != null)
			throw new RuntimeException((Throwable) result[1]);
		return result[0];
	}

	/** Waits until the text holds the part; fails after 5 s. */
	public static void awaitContains(final CharSequence text, final String part) throws Exception {
		await(new Callable() {
			public Object call() {
				return Boolean.valueOf(text.toString().contains(part));
			}
		}, 5000);
	}

	/** Waits until the condition yields Boolean.TRUE; fails after the time-out. */
	public static void await(Callable condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition runs before the deadline is checked, so it always runs at least once. An
		// exception from it ends the wait.
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + millis + " ms");
			Thread.sleep(20);
		}
	}
}
