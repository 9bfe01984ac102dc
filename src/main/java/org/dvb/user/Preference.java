/*
 * Keeps a name and an ordered list of values, with the most favoured value at index 0. Each add
 * first removes the value and then appends it, so a value appears at most once and the latest add
 * is always least favoured.
 */
package org.dvb.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A named user preference holding its values in order of favour, the most favoured first.
 */
public abstract class Preference {
	private String name;
	/**
	 * Holds Strings in favour order; remove and contains compare them with String.equals.
	 */
	private List values = new ArrayList();

	/**
	 * A null value gives a preference without values.
	 */
	public Preference(String name, String value) {
		this.name = name;
		if (value != null)
			values.add(value);
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds the value as the least favoured one; a value already held moves there.
	 */
	public void add(String value) {
		// For values [a, b, c], add("a") removes a and appends it, giving [b, c, a].
		values.remove(value);
		values.add(value);
	}

	/**
	 * Values are appended in array order, so for [x, y] the result ends with x, y and y is least
	 * favoured.
	 */
	public void add(String[] values) {
		for (int i = 0; i < values.length; i++)
			add(values[i]);
	}

	/**
	 * A new array, empty when there are no values.
	 */
	public String[] getFavourites() {
		// Because the array passed to toArray has exactly the right size, that same new array is
		// filled and returned.
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * Null when there are no values.
	 */
	public String getMostFavourite() {
		return values.isEmpty() ? null : (String) values.get(0);
	}

	public void removeAll() {
		values.clear();
	}
}
