/*
 * Builds the StateCondition and AppIdFilter filters and BDJAppProxy instances by reflection, and
 * calls accept on them. A StateCondition selects applications by binding, with app 2 as
 * title-bound, 0x10 as disc-bound and 0x11 as unbound in the test. An AppIdFilter accepts every
 * application that is not in its list.
 */
package com.cyvotor.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinerex.AssertionFailure;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dvb.application.AppID;
import org.junit.Test;

import testsupport.Platform;

/** The filters that pick the applications a title change or stop releases (reached by reflection: they are package-private on the boot class path). */
public class AppFilterTest {
	static Object make(String cls, Object... args) throws Exception {
		// Takes the first declared constructor, so each class used here must have one whose
		// parameters match the arguments given.
		Constructor c = Class.forName("com.cyvotor.context." + cls).getDeclaredConstructors()[0];
		c.setAccessible(true);
		return c.newInstance(args);
	}

	private static Object proxy(int app) throws Exception {
		// The test xlet is started before each proxy is built.
		Platform.startTestXlet();
		return make("BDJAppProxy", Integer.valueOf(1), Integer.valueOf(app));
	}

	private static boolean accepts(Object filter, Object proxy) throws Exception {
		Method m = filter.getClass().getMethod("accept", proxy.getClass());
		m.setAccessible(true);
		try {
			return ((Boolean) m.invoke(filter, proxy)).booleanValue();
		} catch (InvocationTargetException e) {
			// Unwraps the cause so the test can catch AssertionFailure itself; a cause that is not
			// an Error would surface as a ClassCastException.
			throw (Error) e.getCause();
		}
	}

	private static Object condition(int c) throws Exception {
		return make("StateCondition", Integer.valueOf(c));
	}

	@Test
	public void stateConditionsSelectByBinding() throws Exception {
		Object titleBound = proxy(2), discBound = proxy(0x10), unbound = proxy(0x11);
		// Condition 0 takes title-bound apps only, 1 takes title-bound and disc-bound ones, and 2
		// takes unbound ones. Any other value fails an assertion inside accept.
		assertTrue(accepts(condition(0), titleBound));
		assertFalse(accepts(condition(0), discBound));
		assertTrue(accepts(condition(1), titleBound));
		assertTrue(accepts(condition(1), discBound));
		assertFalse(accepts(condition(1), unbound));
		assertTrue(accepts(condition(2), unbound));
		try {
			accepts(condition(3), unbound);
			fail();
		} catch (AssertionFailure expected) {
		}
	}

	@Test
	public void appIdFilterAcceptsOnlyTheUnlistedApplications() throws Exception {
		// The cast to Object passes the array as a single constructor argument instead of
		// spreading it over the varargs.
		Object filter = make("AppIdFilter", (Object) new AppID[] {new AppID(1, 2), new AppID(1, 0x10)});
		assertFalse(accepts(filter, proxy(2)));
		assertFalse(accepts(filter, proxy(0x10)));
		assertTrue(accepts(filter, proxy(0x11)));
		// An empty list filters nothing out.
		assertTrue(accepts(make("AppIdFilter", (Object) new AppID[0]), proxy(2)));
	}
}
