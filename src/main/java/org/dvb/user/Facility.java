/*
 * Pairs a preference name with the values allowed for it. The one-value constructor wraps its
 * value in a one-element array, and both getters are package-private, so only classes in this
 * package read them.
 */
package org.dvb.user;

/**
 * Restricts a preference to the values a facility supports (see UserPreferenceManager.read).
 */
public class Facility {
	private String preference;
	private String[] values;

	public Facility(String preference, String value) {
		this(preference, new String[] { value });
	}

	public Facility(String preference, String[] values) {
		this.preference = preference;
		// The array is kept as given, not copied.
		this.values = values;
	}

	String getPreference() {
		return preference;
	}

	String[] getPreferenceValue() {
		return values;
	}
}
