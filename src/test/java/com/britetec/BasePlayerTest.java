package com.britetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.DeallocateEvent;
import javax.media.IncompatibleTimeBaseException;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;

import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.junit.Test;

import testsupport.Media;
import testsupport.Platform;

public class BasePlayerTest {
	@Test
	public void stateMachineMovesAndRefusesCallsOutOfState() throws Exception {
		final Media.Events ev = new Media.Events();
		final Player p = Media.player("bd://PLAYLIST:00001", ev);
		try {
			Platform.inXlet(() -> {
				try {
					// Before realize, getTimeBase throws NotRealizedError, and syncStart throws
					// NotPrefetchedError.
					p.getTimeBase();
					fail();
				} catch (NotRealizedError e) {
				}
				try {
					p.syncStart(new Time(0));
					fail();
				} catch (NotPrefetchedError e) {
				}
				p.realize();
				Media.awaitState(p, Controller.Realized);
				try {
					// A null time base is refused with IncompatibleTimeBaseException even once the
					// player is Realized.
					p.setTimeBase(null);
					fail();
				} catch (IncompatibleTimeBaseException e) {
				}
				p.prefetch();
				Media.awaitState(p, Controller.Prefetched);
				// Deallocating from Prefetched drops to Realized at once: the state is asserted
				// before the DeallocateEvent is awaited.
				p.deallocate();
				assertEquals(Controller.Realized, p.getState());
				ev.await(DeallocateEvent.class);
				// Starting from Realized passes through Prefetched, so the StartEvent gives
				// Prefetched as its previous state, media time 0, and a time-base time no later
				// than the time base read afterwards.
				p.start();
				Media.awaitState(p, Controller.Started);
				StartEvent st = (StartEvent) ev.await(StartEvent.class);
				assertEquals(Controller.Prefetched, st.getPreviousState());
				assertEquals(Controller.Started, st.getCurrentState());
				assertEquals(Controller.Started, st.getTargetState());
				assertEquals(0, st.getMediaTime().getNanoseconds());
				assertTrue(st.getTimeBaseTime().getNanoseconds() <= p.getTimeBase().getNanoseconds());
				try {
					// Deallocating while Started must throw ClockStartedError.
					p.deallocate();
					fail();
				} catch (ClockStartedError e) {
				}
				// Stop returns to Prefetched before StopByRequestEvent is awaited.
				p.stop();
				assertEquals(Controller.Prefetched, p.getState());
				ev.await(StopByRequestEvent.class);
				return null;
			});
		} finally {
			Media.inXlet(() -> p.close());
		}
	}

	@Test
	public void aClosedPlayerIgnoresStart() throws Exception {
		final Player p = Media.player("bd://PLAYLIST:00001", new Media.Events());
		Media.inXlet(() -> {
			// After close, start is ignored and the state stays Unrealized.
			p.close();
			p.start();
		});
		assertEquals(Controller.Unrealized, p.getState());
	}

	@Test
	public void aResourceComesBackOnlyAfterItWasWithdrawn() throws Exception {
		final Media.Events ev = new Media.Events();
		Player p = Media.started("bd://PLAYLIST:00001", ev);
		try {
			// The first command 31 comes before any withdrawal and must raise no
			// ResourceReturnedEvent. The same command after command 18 has withdrawn the resource
			// must raise one.
			Platform.command(15, "31", "0", "0");
			Platform.command(15, "18", "0", "0");
			ev.await(ResourceWithdrawnEvent.class);
			assertEquals(0, ev.count(ResourceReturnedEvent.class));
			Platform.command(15, "31", "0", "0");
			ev.await(ResourceReturnedEvent.class);
			// After the return the player starts again, so a second StartEvent must arrive.
			Platform.await(() -> Boolean.valueOf(ev.count(StartEvent.class) == 2), 5000);
		} finally {
			Media.close(p);
		}
	}
}
