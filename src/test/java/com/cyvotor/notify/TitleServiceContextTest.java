/*
 * Tests that the service context picks titles through the engine and reports the outcome as
 * events. Each test runs its calls inside the test xlet through inContext, which attaches one
 * shared listener to the xlet's service context. Events are collected in arrival order, and
 * nextEvent takes them one at a time from the front. The engine log is marked before a step, so
 * the tests can check which engine calls that step made or skipped. After each test, restore
 * detaches the listener and sets the application state back to 3, so every test starts from that
 * state.
 */
package com.cyvotor.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvotor.context.AppContext;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.service.SIManager;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;

import org.bluray.net.BDLocator;
import org.junit.After;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;
import testsupport.TestXlet;

public class TitleServiceContextTest {
	/**
	 * Events arrive on the xlet's media event queue while the test thread reads them, so a
	 * synchronized Vector holds them; the list keeps arrival order.
	 */
	private final List events = new Vector();
	/**
	 * One listener instance is shared by every step, so the listener that restore removes is the
	 * same one inContext added.
	 */
	private final ServiceContextListener listener = new ServiceContextListener() {
		public void receiveServiceContextEvent(ServiceContextEvent e) {
			events.add(e);
		}
	};

	/** Runs the code in the test xlet with its service context, listening to its events. */
	private Object inContext(final Step step) throws Exception {
		return Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				// The context is looked up from TestXlet.context inside the xlet on every call, so
				// the step always acts on that xlet's own context.
				ServiceContext sc = ServiceContextFactory.getInstance().getServiceContext(TestXlet.context);
				sc.addListener(listener);
				return step.run(sc);
			}
		});
	}

	/**
	 * A step is a body that may throw checked exceptions; inContext wraps it in a Callable that
	 * runs inside the xlet.
	 */
	private interface Step {
		Object run(ServiceContext sc) throws Exception;
	}

	/** The next event delivered (on the xlet's media event queue). */
	private Object nextEvent() throws Exception {
		// Waits up to 5000 ms for an event before taking it; events already queued are returned
		// without waiting.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(!events.isEmpty());
			}
		}, 5000);
		return events.remove(0);
	}

	@After
	public void restore() {
		((ServiceContext) ServiceContextFactory.getInstance().getServiceContexts()[0]).removeListener(listener);
		// State 3 is the state each test assumes at its start, so it is set again even when a test
		// changed it and then failed.
		AppContext.getInstance().setState(3);
	}

	@Test
	public void selectingATitleAsksTheEngineAndReportsNormalContent() throws Exception {
		long mark = EngineLog.mark();
		inContext(new Step() {
			public Object run(ServiceContext sc) throws Exception {
				sc.select(SIManager.createInstance().getService(new BDLocator("bd://1")));
				return null;
			}
		});
		assertTrue(nextEvent() instanceof NormalContentEvent);
		// Only log lines written after the mark are searched, so earlier tests cannot satisfy this
		// check.
		assertTrue(EngineLog.since(mark).contains("Title.pSentSelectTitle(1, false) = 0"));
	}

	@Test
	public void aTitleTheEngineRefusesFailsTheSelection() throws Exception {
		inContext(new Step() {
			public Object run(ServiceContext sc) {
				sc.select(new TitleImpl(9));
				return null;
			}
		});
		// The reason must be CA_REFUSAL itself; a selection failure reported with any other reason
		// fails this test.
		assertEquals(SelectionFailedEvent.CA_REFUSAL, ((SelectionFailedEvent) nextEvent()).getReason());
	}

	@Test
	public void aSelectionWhileAnotherStartsOrAResumeWithoutStateFailsAtOnce() throws Exception {
		long mark = EngineLog.mark();
		// In state 2, the select is refused before the engine is asked, as the final log check
		// shows.
		AppContext.getInstance().setState(2);
		inContext(new Step() {
			public Object run(ServiceContext sc) {
				sc.select(new TitleImpl(1));
				return null;
			}
		});
		assertTrue(nextEvent() instanceof SelectionFailedEvent);
		AppContext.getInstance().setState(3);
		inContext(new Step() {
			public Object run(ServiceContext sc) {
				sc.select(new TitleImpl(0xFFFE));
				return null;
			}
		});
		assertTrue(nextEvent() instanceof SelectionFailedEvent);
		// A refused select leaves the application state unchanged.
		assertEquals(3, AppContext.getInstance().getState());
		// Neither refusal reaches the engine, because no pSentSelectTitle appears anywhere since
		// the mark.
		assertFalse(EngineLog.since(mark).contains("pSentSelectTitle"));
	}

	@Test
	public void stopEndsThePresentationButNotAStartingOne() throws Exception {
		long mark = EngineLog.mark();
		AppContext.getInstance().setState(2);
		inContext(new Step() {
			public Object run(ServiceContext sc) {
				// In state 2 this stop posts no event and makes no engine call; only the second
				// stop below produces either.
				sc.stop();
				return null;
			}
		});
		AppContext.getInstance().setState(3);
		inContext(new Step() {
			public Object run(ServiceContext sc) {
				sc.stop();
				return null;
			}
		});
		assertEquals(PresentationTerminatedEvent.USER_STOP, ((PresentationTerminatedEvent) nextEvent()).getReason());
		assertTrue(events.isEmpty());
		assertEquals(1, AppContext.getInstance().getState());
		// Counts occurrences by splitting: one match gives two parts, so 2 - 1 = 1. The -1 limit
		// keeps trailing empty parts, so a match at the very end of the log is still counted.
		assertEquals(1, EngineLog.since(mark).split("pStopTitleOfPDVD", -1).length - 1);
	}

	@Test
	public void componentLocatorsMustShareTheItemAndNotRepeatAStream() throws Exception {
		// The first pair names two different play items (ITEM:0 and ITEM:1). The second pair uses
		// the same item but repeats the A1 stream kind with two different numbers.
		final javax.tv.locator.Locator[][] bad = {
				{ new BDLocator("bd://PLAYLIST:00001.ITEM:0.A1:1"), new BDLocator("bd://PLAYLIST:00001.ITEM:1.P:1") },
				{ new BDLocator("bd://PLAYLIST:00001.ITEM:0.A1:1"), new BDLocator("bd://PLAYLIST:00001.ITEM:0.A1:2") } };
		// The classes are compared exactly, so a subclass of the expected exception would fail the
		// check.
		final Class[] expected = { InvalidServiceComponentException.class, InvalidLocatorException.class };
		inContext(new Step() {
			public Object run(ServiceContext sc) throws Exception {
				for (int i = 0; i < 2; i++) {
					try {
						sc.select(bad[i]);
						// fail throws an AssertionError, which is not an Exception, so the catch
						// below cannot swallow it.
						fail("accepted " + i);
					} catch (Exception e) {
						assertEquals(expected[i], e.getClass());
					}
				}
				return null;
			}
		});
		try {
			// An XletContext that the platform did not create must be refused with
			// ServiceContextException.
			ServiceContextFactory.getInstance().getServiceContext(new javax.tv.xlet.XletContext() {
				public void notifyDestroyed() {
				}

				public void notifyPaused() {
				}

				public Object getXletProperty(String key) {
					return null;
				}

				public void resumeRequest() {
				}
			});
			fail("a foreign XletContext was accepted");
		} catch (ServiceContextException e) {
		}
	}
}
