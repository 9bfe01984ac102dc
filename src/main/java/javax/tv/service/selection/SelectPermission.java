/*
 * Grants selection of the service a locator names. The locator's external form becomes the
 * permission name, and the actions string is kept beside it. implies, equals and hashCode all work
 * on these two strings only, so two permissions built from locators with the same external form
 * compare equal.
 */
package javax.tv.service.selection;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to select the service a locator names, in the caller's own service context ("own")
 * or in any ("*"). A null locator becomes the wildcard "*", which covers every locator.
 */
public final class SelectPermission extends Permission
    implements Serializable
{
    public SelectPermission(Locator locator, String actions)
    {
        this(locator == null ? "*" : locator.toExternalForm(), actions);
    }

    public SelectPermission(String locator, String actions)
    {
        super(locator);
        this.actions = actions;
    }

    /**
     * The locator must match or be "*" here, and the actions must match or be "*" here.
     */
    public boolean implies(Permission permission)
    {
        // A permission of any other type is never implied, whatever wildcards this one holds.
        if(!(permission instanceof SelectPermission))
            return false;
        SelectPermission selectpermission = (SelectPermission)permission;
        // Only this side's strings are tested for "*". For example, name "*" with actions "own"
        // implies name x with "own", but not name x with "*".
        if(!"*".equals(getName()) && !getName().equals(selectpermission.getName()))
            return false;
        return "*".equals(actions) || actions.equals(selectpermission.actions);
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof SelectPermission))
            return false;
        SelectPermission selectpermission = (SelectPermission)obj;
        return getName().equals(selectpermission.getName()) && actions.equals(selectpermission.actions);
    }

    public int hashCode()
    {
        // XOR of the two string hashes gives permissions that are equal under equals the same
        // hash.
        return getName().hashCode() ^ actions.hashCode();
    }

    public String getActions()
    {
        return actions;
    }

    private String actions;
}
