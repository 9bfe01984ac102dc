/*
 * Permission with a single meaning: any instance equals and implies any other, whatever its name,
 * and it carries no actions.
 */
package org.dvb.application;

import com.prinerex.Assert;

import java.security.BasicPermission;
import java.security.Permission;

public final class AppsControlPermission extends BasicPermission
{

	public AppsControlPermission()
	{
		super("org.dvb.application.AppsControlPermission");
	}

	public AppsControlPermission(String name, String actions)
	{
		// An empty name is replaced by the class name; a null name throws NullPointerException
		// from length().
		super(name.length() == 0 ? "org.dvb.application.AppsControlPermission" : name);
		// Any non-null actions string fails the assertion, since this permission has no actions.
		if(actions != null)
			Assert.assertTrueMessage(false, "invalid constructor parameter");
	}

	public final boolean equals(Object obj)
	{
		return obj instanceof AppsControlPermission;
	}

	public final String getActions()
	{
		return null;
	}

	public final int hashCode()
	{
		return super.hashCode();
	}

	public final boolean implies(Permission permission)
	{
		return permission instanceof AppsControlPermission;
	}
}
