/*
 * Compares permissions by locator string alone, with no actions.
 */
package javax.tv.service;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to read the SI a locator names. A null locator becomes the wildcard "*", which
 * covers every locator.
 */
public final class ReadPermission extends Permission
    implements Serializable
{
    public ReadPermission(Locator locator)
    {
        super(locator == null ? "*" : locator.toExternalForm());
    }

    public boolean implies(Permission permission)
    {
        if(!(permission instanceof ReadPermission))
            return false;
        // A "*" permission implies any ReadPermission; otherwise the names must match exactly, so
        // a specific locator's permission never implies "*".
        return "*".equals(getName()) || getName().equals(permission.getName());
    }

    public boolean equals(Object obj)
    {
        // Equal names mean equal permissions, which matches hashCode below.
        return (obj instanceof ReadPermission) && getName().equals(((ReadPermission)obj).getName());
    }

    public int hashCode()
    {
        return getName().hashCode();
    }

    /**
     * This permission has no actions.
     */
    public String getActions()
    {
        return "";
    }
}
