/*
 * Immutable event recording one application's move between two states, with its ID and whether an
 * exception occurred.
 */
package org.dvb.application;

import com.prinerex.Assert;
import com.prinerex.Logger2;

import java.util.EventObject;

public class AppStateChangeEvent extends EventObject {

	private AppID appId;
	private int fromState;
	private int toState;
	private boolean failed;

	public AppStateChangeEvent(AppID id, int fromState, int toState,
			Object source, boolean exceptionThrown) {
		super(source);
		// States outside 0, 1, 2, 3, 5 and 8 are only logged, and they are still stored as given.
		if (fromState != 1 && fromState != 8 && fromState != 2
				&& fromState != 3 && fromState != 0 && fromState != 5)
			Logger2.error(new StringBuffer().append("invalid from state: ")
					.append(fromState).toString());
		if (toState != 1 && toState != 8 && toState != 2 && toState != 3
				&& toState != 0 && toState != 5)
			Logger2.error(new StringBuffer().append("invalid to state: ")
					.append(toState).toString());
		// The source must be an AppProxy; EventObject has already rejected a null source before
		// this check.
		Assert.assertTrue(source instanceof AppProxy);
		appId = id;
		this.fromState = fromState;
		this.toState = toState;
		failed = exceptionThrown;
	}

	public AppID getAppID() {
		return appId;
	}

	public int getFromState() {
		return fromState;
	}

	public int getToState() {
		return toState;
	}

	public boolean hasFailed() {
		return failed;
	}
}
