/*
 * Callback for application state changes, registered through AppProxy.
 */
package org.dvb.application;

import java.util.EventListener;

public interface AppStateChangeEventListener extends EventListener {

	public void stateChange(AppStateChangeEvent event);
}
