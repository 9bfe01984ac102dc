/*
 * A named permission with no actions; BasicPermission compares the names, so each distinct target
 * name is a separate permission.
 */
package org.dvb.net.rc;

import java.security.BasicPermission;

/**
 * Access to a return channel target, named "target:" plus the target.
 */
public final class RCPermission extends BasicPermission {

	public RCPermission(String name) {
		super(name);
	}
}
