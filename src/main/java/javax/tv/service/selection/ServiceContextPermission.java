/*
 * Grants one ServiceContext operation, named by the actions, on the contexts the name covers. The
 * name follows BasicPermission matching, and the actions are compared as one whole string.
 */
package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Permission for a ServiceContext operation ("access", "create", "destroy",
 * "getServiceContentHandlers", "stop" or "*"), on the caller's own context ("own") or on any
 * ("*").
 */
public final class ServiceContextPermission extends BasicPermission
{
    public ServiceContextPermission(String name, String actions)
    {
        super(name);
        this.actions = actions;
    }

    /**
     * The name is matched as a BasicPermission; the actions must match or be "*" here.
     */
    public boolean implies(Permission permission)
    {
        if(!super.implies(permission))
            return false;
        // The cast holds because BasicPermission.implies is false for any other class. Actions "*"
        // imply "stop", but "stop" does not imply "*".
        String s = ((ServiceContextPermission)permission).actions;
        return "*".equals(actions) || actions.equals(s);
    }

    public String getActions()
    {
        return actions;
    }

    private String actions;
}
