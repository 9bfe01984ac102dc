/*
 * Named permission whose name falls back to the class name when empty; a null name throws
 * NullPointerException at the length call.
 */
package org.dvb.media;

import java.security.BasicPermission;

public final class DripFeedPermission extends BasicPermission {

	/**
	 * DVB wants the name empty, which BasicPermission refuses, so an empty name is replaced by the
	 * class name (as AppsControlPermission does).
	 */
	public DripFeedPermission(String name) {
		super(name.length() == 0 ? "org.dvb.media.DripFeedPermission" : name);
	}
}
