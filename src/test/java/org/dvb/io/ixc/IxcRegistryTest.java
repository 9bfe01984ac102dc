/*
 * Tests inter-xlet communication. A name bound by an xlet is published under "/org/app/name" of
 * that xlet, so the test xlet (1/2) binding "t2" is looked up as "/1/2/t2". Bindings belong to the
 * binding xlet's context and disappear when that xlet is destroyed. The last test binds an object
 * whose class comes from a separate class loader, to check that calls and remote arguments and
 * results cross between the two copies of the Clock interface.
 */
package org.dvb.io.ixc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.tv.xlet.XletContext;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.junit.Test;

import testsupport.Platform;
import testsupport.ProbeXlet;
import testsupport.TestXlet;

/** Inter-xlet objects bound under "/org/app/name" of the binding xlet. */
public class IxcRegistryTest {
	/**
	 * Passes only when lookup throws NotBoundException; a successful lookup fails with the path as
	 * message.
	 */
	private static void assertNotBound(XletContext ctx, String path) throws Exception {
		try {
			IxcRegistry.lookup(ctx, path);
			fail(path);
		} catch (NotBoundException expected) {
		}
	}

	@Test
	public void anXletBindsLooksUpRebindsAndUnbindsInItsScope() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				XletContext ctx = TestXlet.context;
				Remote one = new Remote() {}, two = new Remote() {};
				IxcRegistry.bind(ctx, "t2", one);
				assertTrue(IxcRegistry.lookup(ctx, "/1/2/t2").equals(one));
				assertTrue(Arrays.asList(IxcRegistry.list(ctx)).contains("/1/2/t2"));
				try {
					// bind refuses a name already in use; rebind below replaces the object
					// instead.
					IxcRegistry.bind(ctx, "t2", two);
					fail();
				} catch (AlreadyBoundException expected) {
				}
				IxcRegistry.rebind(ctx, "t2", two);
				assertTrue(IxcRegistry.lookup(ctx, "/1/2/t2").equals(two));
				IxcRegistry.unbind(ctx, "t2");
				assertNotBound(ctx, "/1/2/t2");
				try {
					// A second unbind of the same name throws NotBoundException rather than doing
					// nothing.
					IxcRegistry.unbind(ctx, "t2");
					fail();
				} catch (NotBoundException expected) {
				}
				return null;
			}
		});
	}

	@Test
	public void theBindingsOfAnXletGoWhenItsContextIsDisposed() throws Exception {
		ProbeXlet.reset();
		final Remote probes = new Remote() {}, tests = new Remote() {};
		// The probe binds "svc" when it starts, the same short name the test xlet binds, but in
		// its own scope, so the two do not collide.
		ProbeXlet.onStart = new Runnable() {
			public void run() {
				IxcRegistry.rebind(ProbeXlet.context, "svc", probes);
			}
		};
		IxcRegistry.rebind(TestXlet.context, "svc", tests);
		AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, ProbeXlet.APP)).start();
		ProbeXlet.awaitState(0);
		assertTrue(IxcRegistry.lookup(TestXlet.context, "/1/10/svc").equals(probes));
		// Destroying the probe must remove its binding while the test xlet's binding of the same
		// name stays.
		ProbeXlet.context.notifyDestroyed();
		ProbeXlet.awaitState(2);
		assertNotBound(TestXlet.context, "/1/10/svc");
		assertTrue(IxcRegistry.lookup(TestXlet.context, "/1/2/svc").equals(tests));
		// Unbinds the test xlet's binding so later tests start without it.
		IxcRegistry.unbind(TestXlet.context, "svc");
	}

	/** A Remote interface of two xlets; each has its own copy of it in its own class loader. */
	public interface Clock extends Remote {
		String time(String zone) throws RemoteException;

		Clock twin() throws RemoteException;

		String askBack(Clock caller) throws RemoteException;
	}

	/**
	 * The server side of Clock; askBack calls back into whatever Clock the caller passes.
	 */
	public static class ServerClock implements Clock {
		public String time(String zone) {
			return "noon " + zone;
		}

		public Clock twin() {
			return new ServerClock();
		}

		public String askBack(Clock caller) throws RemoteException {
			return caller.time("CET");
		}
	}

	@Test
	public void theCallerGetsTheObjectAndItsRemoteResultsAsItsOwnCopyOfTheInterfaceAndTheServerItsRemoteArguments() throws Exception {
		Platform.startTestXlet();
		// Loading the test classes again under the platform loader gives ServerClock its own copy
		// of Clock, separate from the one this test casts to.
		ClassLoader server = new URLClassLoader(new URL[] { IxcRegistryTest.class.getProtectionDomain().getCodeSource().getLocation() },
				ClassLoader.getPlatformClassLoader());
		// The instance bound is of the server loader's class, so its Clock is not the test's Clock
		// type.
		IxcRegistry.rebind(TestXlet.context, "clock", (Remote) server.loadClass(ServerClock.class.getName()).newInstance());
		try {
			// The cast to the test's own Clock succeeds only because the registry hands back an
			// object of the caller's interface.
			Clock clock = (Clock) IxcRegistry.lookup(TestXlet.context, "/1/2/clock");
			assertEquals("noon UTC", clock.time("UTC"));
			// A remote object returned by a remote call is also usable as the caller's Clock.
			assertEquals("noon UTC", clock.twin().time("UTC"));
			// A remote argument is passed to the server, which calls time on it, so the answer
			// "noon CET" comes from the caller's clock.
			assertEquals("noon CET", clock.askBack(new ServerClock()));
		} finally {
			IxcRegistry.unbind(TestXlet.context, "clock");
		}
	}
}
