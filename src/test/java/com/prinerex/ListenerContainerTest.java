/*
 * Checks that ListenerContainer ties each listener to the xlet that added it. A put made outside
 * any xlet throws AssertionFailure and stores nothing. process delivers only to listeners whose
 * xlet is still running. The anonymous subclass records each listener passed to iterate in a
 * synchronized list, which the test then polls.
 */
package com.prinerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.junit.Test;

import testsupport.Platform;
import testsupport.ProbeXlet;

/** A listener belongs to the xlet that added it. */
public class ListenerContainerTest {
	private final List calls = Collections.synchronizedList(new ArrayList());
	private final ListenerContainer container = new ListenerContainer() {
		public void iterate(Object listener, Object event) {
			calls.add(listener);
		}
	};

	/**
	 * Runs the put inside the test xlet, so the listener belongs to that xlet.
	 */
	private void putInTestXlet(final Object listener) throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() {
				container.put(listener);
				return null;
			}
		});
	}

	/**
	 * Polls for up to 10 s, then checks the exact count, so an extra call also fails the test.
	 */
	private void awaitCalls(final int n) throws Exception {
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(calls.size() >= n);
			}
		}, 10000);
		assertEquals(n, calls.size());
	}

	@Test
	public void aListenerAddedOutsideAnXletIsRefused() throws Exception {
		try {
			container.put("l");
			fail();
		} catch (AssertionFailure expected) {
		}
		assertEquals(0, container.size());
	}

	@Test
	public void aListenerOfADisposedXletIsSkipped() throws Exception {
		ProbeXlet.reset();
		// The probe adds its own listener while it starts, so that listener belongs to the probe.
		ProbeXlet.onStart = new Runnable() {
			public void run() {
				container.put("probe");
			}
		};
		AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, ProbeXlet.APP)).start();
		ProbeXlet.awaitState(0);
		// The probe is destroyed and the test waits for its next state before adding the test
		// xlet's listener.
		ProbeXlet.context.notifyDestroyed();
		ProbeXlet.awaitState(2);
		putInTestXlet("test");
		container.process("e");
		// Only "test" may reach iterate; the probe's "probe" must be skipped.
		awaitCalls(1);
		assertEquals("test", calls.get(0));
	}
}
