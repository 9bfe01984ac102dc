/*
 * Drives the probe xlet through its DVBJProxy. It checks both the state change events seen by a
 * listener registered from the test xlet and the Xlet calls that ProbeXlet records. Each test
 * starts with probe(), which resets ProbeXlet and adds a new listener that writes every event as
 * "from>to", with " failed" appended for a failed change. Events arrive asynchronously, so
 * awaitEvents waits until enough have come and then compares the whole list, which means an extra
 * event also fails. States use the DVB AppProxy and DVBJProxy constants: 0 started, 1 destroyed, 2
 * not loaded, 3 paused, 5 loaded.
 */
package com.cyvotor.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.tv.xlet.XletContext;

import org.dvb.application.AppID;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.DVBJProxy;
import org.junit.Test;

import testsupport.Platform;
import testsupport.ProbeXlet;

/** The probe xlet's lifecycle through its AppProxy, events to a listener of the test xlet. */
public class XletLifecycleTest {
	/**
	 * Synchronized because the listener adds events on another thread while the test thread reads
	 * the list as it polls.
	 */
	private final List events = Collections.synchronizedList(new ArrayList());

	private DVBJProxy probe() throws Exception {
		ProbeXlet.reset();
		// The proxy is looked up and the listener added inside the test xlet, so the events go to
		// that xlet's listener.
		return (DVBJProxy) Platform.inXlet(new Callable() {
			public Object call() {
				DVBJProxy p = (DVBJProxy) AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, ProbeXlet.APP));
				p.addAppStateChangeEventListener(new AppStateChangeEventListener() {
					public void stateChange(AppStateChangeEvent e) {
						events.add(e.getFromState() + ">" + e.getToState() + (e.hasFailed() ? " failed" : ""));
					}
				});
				return p;
			}
		});
	}

	private void awaitEvents(final String... expected) throws Exception {
		Platform.await(new Callable() {
			public Object call() {
				// Waits for at least as many events as expected; the exact comparison that follows
				// also fails on surplus events.
				return Boolean.valueOf(events.size() >= expected.length);
			}
		}, 10000);
		assertEquals(Arrays.asList(expected), events);
	}

	private void assertCalls(String... calls) {
		// ProbeXlet.calls names each Xlet method invoked, with destroy followed by its argument.
		assertEquals(Arrays.asList(calls), ProbeXlet.calls);
	}

	@Test
	public void anotherAppStartsTheXletWithArgumentsAndStopsIt() throws Exception {
		final DVBJProxy p = probe();
		final Object[] current = new Object[1];
		// Records the context that is current on the thread starting the xlet, to compare with the
		// context the xlet received.
		ProbeXlet.onStart = new Runnable() {
			public void run() {
				current[0] = MainXletContext.current();
			}
		};
		Platform.inXlet(new Callable() {
			public Object call() {
				p.start(new String[] {"x"});
				return null;
			}
		});
		awaitEvents("2>0");
		XletContext ctx = ProbeXlet.context;
		assertSame(ctx, current[0]);
		assertEquals("1", ctx.getXletProperty("dvb.org.id"));
		assertEquals("10", ctx.getXletProperty("dvb.app.id"));
		// The app's own arguments and the caller's start arguments are separate properties: the
		// "x" passed to start shows only in dvb.caller.parameters.
		assertArrayEquals(new String[] {"a", "b"}, (String[]) ctx.getXletProperty(XletContext.ARGS));
		assertArrayEquals(new String[] {"x"}, (String[]) ctx.getXletProperty("dvb.caller.parameters"));
		assertEquals(0, p.getState());
		p.stop(true);
		awaitEvents("2>0", "0>1");
		assertEquals(1, p.getState());
		assertCalls("init", "start", "destroy true");
	}

	@Test
	public void pauseAndResumeGoThroughTheXlet() throws Exception {
		DVBJProxy p = probe();
		p.start();
		awaitEvents("2>0");
		p.pause();
		awaitEvents("2>0", "0>3");
		assertEquals(3, p.getState());
		p.resume();
		awaitEvents("2>0", "0>3", "3>0");
		assertCalls("init", "start", "pause", "start");
	}

	@Test
	public void notifyPausedPausesWithoutCallingTheXlet() throws Exception {
		DVBJProxy p = probe();
		p.start();
		awaitEvents("2>0");
		// notifyPaused changes the state without a pauseXlet call, which is why the calls below
		// have no "pause"; resume still calls startXlet.
		ProbeXlet.context.notifyPaused();
		awaitEvents("2>0", "0>3");
		p.resume();
		awaitEvents("2>0", "0>3", "3>0");
		assertCalls("init", "start", "start");
	}

	@Test
	public void notifyDestroyedReleasesTheXletWithoutCallingIt() throws Exception {
		DVBJProxy p = probe();
		p.start();
		awaitEvents("2>0");
		ProbeXlet.context.notifyDestroyed();
		// notifyDestroyed ends the app without calling destroyXlet, so the recorded calls stop at
		// start.
		ProbeXlet.awaitState(2);
		awaitEvents("2>0", "0>1");
		assertCalls("init", "start");
	}

	@Test
	public void loadAndInitStopAtTheirStatesAndResumeRequestStarts() throws Exception {
		DVBJProxy p = probe();
		// load reaches state 5 without any Xlet call. init then calls initXlet and leaves the xlet
		// paused.
		p.load();
		awaitEvents("2>5");
		assertCalls();
		p.init();
		awaitEvents("2>5", "5>3");
		assertCalls("init");
		// A resumeRequest from the paused xlet is granted and starts it.
		ProbeXlet.context.resumeRequest();
		awaitEvents("2>5", "5>3", "3>0");
		assertCalls("init", "start");
	}

	@Test
	public void aRefusedStopFailsUnlessForced() throws Exception {
		DVBJProxy p = probe();
		p.start();
		awaitEvents("2>0");
		ProbeXlet.refuseDestroy = true;
		// With refuseDestroy set, stop(false) fails and the xlet stays started. stop(true) then
		// destroys it even though the flag is still set.
		p.stop(false);
		awaitEvents("2>0", "0>1 failed");
		assertEquals(0, p.getState());
		p.stop(true);
		awaitEvents("2>0", "0>1 failed", "0>1");
		assertEquals(1, p.getState());
		assertCalls("init", "start", "destroy false", "destroy true");
	}

	@Test
	public void startAfterDestroyRunsAFreshXlet() throws Exception {
		DVBJProxy p = probe();
		p.start();
		awaitEvents("2>0");
		XletContext first = ProbeXlet.context;
		p.stop(true);
		awaitEvents("2>0", "0>1");
		// A start after destroy creates a new xlet with a new context and calls initXlet again.
		p.start();
		awaitEvents("2>0", "0>1", "2>0");
		assertNotSame(first, ProbeXlet.context);
		assertCalls("init", "start", "destroy true", "init", "start");
	}

	@Test
	public void controlInTheWrongStateReportsAFailure() throws Exception {
		DVBJProxy p = probe();
		// pause from the not-loaded state fails and the state stays 2. Later, a start while
		// already started fails as 0>0 and makes no second startXlet call.
		p.pause();
		awaitEvents("2>3 failed");
		assertEquals(2, p.getState());
		p.start();
		awaitEvents("2>3 failed", "2>0");
		p.start();
		awaitEvents("2>3 failed", "2>0", "0>0 failed");
		assertCalls("init", "start");
	}
}
