/*
 * Shares state between the probe xlet that the platform creates and the tests, through static
 * fields. These hold the lifecycle calls it records, its context, a hook run in startXlet, and a
 * flag that makes destroyXlet throw. Tests read the probe's state through AppContext and reset it
 * between runs.
 */
package testsupport;

import com.cyvotor.context.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

/**
 * The test disc's probe application 1/0x10: records its lifecycle calls, runs onStart inside
 * startXlet (on its own xlet thread) and, with refuseDestroy, throws from destroyXlet.
 */
public class ProbeXlet implements Xlet {
	public static final int APP = 0x10;
	/**
	 * Synchronized because the xlet thread adds entries while test threads read and clear them.
	 */
	public static final List calls = Collections.synchronizedList(new ArrayList());
	/**
	 * Set by initXlet and used by reset to report the xlet destroyed.
	 */
	public static volatile XletContext context;
	public static volatile Runnable onStart;
	public static volatile boolean refuseDestroy;

	public void initXlet(XletContext ctx) {
		context = ctx;
		calls.add("init");
	}

	public void startXlet() {
		calls.add("start");
		if (onStart != null)
			onStart.run();
	}

	public void pauseXlet() {
		calls.add("pause");
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// The call is recorded before any refusal, so a refused destroy still shows up in calls.
		calls.add("destroy " + unconditional);
		if (refuseDestroy)
			throw new XletStateChangeException();
	}

	/**
	 * The platform's state value for application 1/0x10.
	 */
	public static int state() {
		return AppContext.getInstance().getAppState(1, APP);
	}

	public static void awaitState(final int state) throws Exception {
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(state() == state);
			}
		}, 10000);
	}

	/** Brings the probe back to NOT_LOADED (the xlet reports itself destroyed) and clears the records. */
	public static void reset() throws Exception {
		Platform.startTestXlet();
		// The flags are cleared first, so the coming destroy is not refused and a later start runs
		// no leftover hook.
		refuseDestroy = false;
		onStart = null;
		// The probe is told to end only when it is not already in state 2.
		if (state() != 2)
			context.notifyDestroyed();
		awaitState(2);
		// Cleared last, so the records made by this reset's own destroy are dropped too.
		calls.clear();
	}
}
