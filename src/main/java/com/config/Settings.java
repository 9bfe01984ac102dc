/*
 * Settings holds only public mutable fields with no locking, so one should be filled completely
 * before it is shared. Both lists start empty rather than null, so readers can iterate them at
 * once, while permissions stays null until something sets it.
 */
package com.config;

import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.List;

/**
 * The parsed permission request file of one xlet: ConfigParser fills it, BDJSecurityManager reads
 * it. Without a file every grant is false and every list empty.
 */
public final class Settings {
  /** file: persistent storage access. */
  public boolean file;
  public boolean lifecycleControl;
  /** defaultisp: the RCPermission target "default". */
  public boolean defaultIsp;
  /** The phonenumber texts (Strings), the allowed RCPermission targets. */
  public List phoneNumbers = new ArrayList();
  /** The SocketPermissions of the network hosts, null when there is none. */
  public PermissionCollection permissions;
  /** userpreferences read and write. */
  public boolean userRead;
  public boolean userWrite;
  /** bd-vfs. */
  public boolean vfs;
  public boolean serviceSelection;
  public boolean dripFeed;
  /** One SystemIdEntry per casystemid. */
  public List systemIds = new ArrayList();
}
