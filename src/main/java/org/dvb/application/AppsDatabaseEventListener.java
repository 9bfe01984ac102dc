/*
 * Callback invoked through newDatabase, receiving an AppsDatabaseEvent.
 */
package org.dvb.application;

import java.util.EventListener;

public interface AppsDatabaseEventListener extends EventListener {

	public void newDatabase(AppsDatabaseEvent event);
}
