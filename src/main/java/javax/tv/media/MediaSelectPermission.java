/*
 * Permission for media selection, keyed on a locator's external form string, where "*" acts as a
 * wildcard. The permission name is fixed and the actions string is always empty.
 */
package javax.tv.media;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

public final class MediaSelectPermission extends Permission
  implements Serializable
{
/**
 * A null locator produces the wildcard "*".
 */
public MediaSelectPermission(Locator locator)
  {
    super("javax.tv.media.MediaSelectPermission");
    if(locator == null)
      m_locator = "*";
    else
      m_locator = locator.toExternalForm();
  }

  /**
   * Only the locator string is stored; the second argument does not affect the permission.
   */
  public MediaSelectPermission(String locator, String s)
  {
    super("javax.tv.media.MediaSelectPermission");
    if(locator == null)
      throw new NullPointerException("locator is null");
    else
      m_locator = locator;
  }

  public final boolean equals(Object obj)
  {
    if(obj instanceof MediaSelectPermission)
    {
      MediaSelectPermission mediaselectpermission = (MediaSelectPermission)obj;
      // A wildcard instance reports equality with any MediaSelectPermission; otherwise the locator
      // strings must match exactly.
      if("*".equals(m_locator))
        return true;
      return m_locator.equals(mediaselectpermission.m_locator);
    } else
    {
      return false;
    }
  }

  public final String getActions()
  {
    return "";
  }

  public final int hashCode()
  {
    if(m_locator == null)
      return 0;
    else
      return m_locator.hashCode();
  }

  /**
   * A null argument throws NullPointerException, and other Permission types are never implied. A
   * "*" holder implies every MediaSelectPermission, for example one created for any locator.
   */
  public final boolean implies(Permission permission)
  {
    if(permission == null)
      throw new NullPointerException("permission is null");
    if(permission instanceof MediaSelectPermission)
      return equals(permission) || "*".equals(m_locator);
    else
      return false;
  }

  String m_locator;
}
