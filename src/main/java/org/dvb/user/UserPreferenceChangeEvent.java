/*
 * An event whose only data is a preference name, stored as the EventObject source and read back by
 * getName.
 */
package org.dvb.user;

import java.util.EventObject;

/**
 * The source is the name of the preference that was written.
 */
public class UserPreferenceChangeEvent extends EventObject {

	/**
	 * A null name makes EventObject throw IllegalArgumentException.
	 */
	public UserPreferenceChangeEvent(String preferenceName) {
		super(preferenceName);
	}

	public String getName() {
		return (String) getSource();
	}
}
