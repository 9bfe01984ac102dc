/*
 * Checks that the shared TVTimer, which is created by its first caller, still fires after that
 * caller's xlet has ended. Reflection clears the static timer field so that the probe xlet,
 * started from the test xlet, becomes the first user. The test xlet then schedules a 50 ms spec on
 * the same timer and waits until its listener has run.
 */
package javax.tv.util;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.junit.Test;

import testsupport.Platform;
import testsupport.ProbeXlet;

/** The TV timer outlives the xlet that asked for it first. */
public class TVTimerTest {
	@Test
	public void theTimerStillGoesOffAfterTheXletThatMadeItHasEnded() throws Exception {
		ProbeXlet.reset();
		// the timer is made on first use: the probe is made its first user
		Field timer = TVTimer.class.getDeclaredField("timer");
		// The field is private static, so it is made accessible and set on a null instance.
		timer.setAccessible(true);
		timer.set(null, null);
		ProbeXlet.onStart = new Runnable() {
			public void run() {
				TVTimer.getTimer();
			}
		};
		Platform.inXlet(new Callable() {
			public Object call() {
				AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, ProbeXlet.APP)).start();
				return null;
			}
		});
		ProbeXlet.awaitState(0);
		// The probe is reset once it has reached state 0, and the timer it created must still
		// serve the test xlet.
		ProbeXlet.reset();
		// StringBuffer is synchronized, so appends from the timer's listener are seen by
		// awaitContains.
		final StringBuffer heard = new StringBuffer();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				TVTimerSpec spec = new TVTimerSpec();
				spec.setDelayTime(50);
				spec.addTVTimerWentOffListener(new TVTimerWentOffListener() {
					public void timerWentOff(TVTimerWentOffEvent e) {
						heard.append("off");
					}
				});
				return TVTimer.getTimer().scheduleTimerSpec(spec);
			}
		});
		Platform.awaitContains(heard, "off");
	}
}
