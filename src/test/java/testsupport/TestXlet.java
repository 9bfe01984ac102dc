/*
 * Static volatile fields mirror the xlet's lifecycle so that test threads can poll them. group is
 * never cleared, so destroyed is what tells a test that the recorded group belongs to an
 * application that has ended.
 */
package testsupport;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/** The test disc's application: records its context and thread group for Platform.inXlet. */
public class TestXlet implements Xlet {
	public static volatile XletContext context;
	public static volatile ThreadGroup group;
	public static volatile boolean started;
	public static volatile boolean destroyed;

	public void initXlet(XletContext ctx) {
		context = ctx;
		destroyed = false;
	}

	public void startXlet() {
		group = Thread.currentThread().getThreadGroup();
		started = true;
	}

	public void pauseXlet() {
		started = false;
	}

	public void destroyXlet(boolean unconditional) {
		started = false;
		destroyed = true;
	}
}
