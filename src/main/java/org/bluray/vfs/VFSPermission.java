/*
 * Named permission for VFS operations, matched by BasicPermission's name and wildcard rules.
 */
package org.bluray.vfs;

import java.security.BasicPermission;

public final class VFSPermission extends BasicPermission {
    public VFSPermission(String name) {
        super(name);
    }
}
