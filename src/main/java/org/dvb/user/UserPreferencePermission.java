/*
 * A permission with no actions; BasicPermission matches the name only.
 */
package org.dvb.user;

import java.security.BasicPermission;

/**
 * Named "read" or "write".
 */
public final class UserPreferencePermission extends BasicPermission {

	public UserPreferencePermission(String name) {
		super(name);
	}
}
