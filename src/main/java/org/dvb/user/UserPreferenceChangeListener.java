/*
 * Receives UserPreferenceChangeEvents through one callback.
 */
package org.dvb.user;

import java.util.EventListener;

public interface UserPreferenceChangeListener extends EventListener {

	public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e);
}
