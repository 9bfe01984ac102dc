/*
 * Enforces permissions for Blu-ray Java xlets as the process SecurityManager. checkPermission
 * first exempts threads registered through enterMiddleWare. It then denies everything to a
 * disposed xlet context, and skips checks in headless mode or for privileged access contexts.
 * Otherwise it runs the decision inside doPrivileged, expanding directory-wildcard file
 * permissions into one permission per listed file, and passes each to enforcePermission.
 * enforcePermission branches on the permission type and on whether the current xlet is running,
 * consulting its permission settings, the apps database, persistent file attributes and
 * DiscSecurityChecker; returning grants, a SecurityException denies.
 */
package com.cl.bdj.security;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;
import com.prinerex.FileUtil;
import com.prinerex.Logger2;
import com.prinerex.SharedStringHolder;
import com.prinerex.StringUtil;

import java.awt.AWTPermission;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.SerializablePermission;
import java.net.SocketPermission;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.PropertyPermission;
import java.util.Vector;

import javax.tv.media.MediaSelectPermission;
import javax.tv.service.ReadPermission;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.vfs.VFSPermission;
import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppsControlPermission;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.dvb.media.DripFeedPermission;
import org.dvb.net.rc.RCPermission;
import org.dvb.user.UserPreferencePermission;

/**
 * Singleton security manager; its helpers that touch the file system bracket their own calls with
 * enterMiddleWare/leaveMiddleWare so the checks those calls trigger pass for the current thread.
 */
public class BDJSecurityManager extends SecurityManager {
	/**
	 * A running xlet's socket and return-channel permissions, even when its settings cover them,
	 * are granted only while CertifiedNetwork or UserApproveNetwork is true; with both false those
	 * checks always throw.
	 */
	public static boolean CertifiedNetwork = false;
	public static boolean UserApproveNetwork = true;
	/**
	 * Read once at class initialisation; only gates building debug text.
	 */
	private static final boolean debugEnabled = DebugConfig.isTitleVisible();
	/**
	 * Guards the lazy creation in getInstance.
	 */
	private static Object instanceLock = new Object();
	private static BDJSecurityManager instance = null;
	/**
	 * Shared by all instances; addUnsignedFile and isUnsignedFile use exact string equality, and
	 * duplicates are kept.
	 */
	private static Vector unsignedFiles = new Vector();

	/**
	 * Creates the single instance on first call under instanceLock; later calls return the same
	 * object.
	 */
	public static BDJSecurityManager getInstance() {
		synchronized (instanceLock) {
			if (null == instance) {
				instance = new BDJSecurityManager();
			}
		}
		return instance;
	}

	/**
	 * Re-reads storage root 1 from the VFS helper, replacing the value captured when the class was
	 * initialised; isInAppDirectory builds all its directories from this field.
	 */
	public static void initialStorageRoots() {
		storageRoot = BDJVFSHelper.getInstance().getStorageRoot(1);
	}

	private static String storageRoot = BDJVFSHelper.getInstance()
			.getStorageRoot(1);

	/**
	 * Appends the full path of every entry of inDirName, directories included, in the order
	 * File.list returns them, and descends depth-first into subdirectories when inRecursive is
	 * true. Example: /a containing dir b (holding c) and file d gives /a/b, /a/b/c, /a/d if list
	 * returns b before d. A null listing (not a directory or unreadable) adds nothing.
	 */
	private static void collectFiles(final String inDirName,
			final ArrayList outFileNames, final boolean inRecursive) {
		final File myDir = new File(inDirName);
		final String[] myFileNames = myDir.list();

		if (null == myFileNames) {
			return;
		}

		for (int i = 0; i < myFileNames.length; ++i) {
			outFileNames.add(inDirName + File.separator + myFileNames[i]);
			if (inRecursive
					&& new File(inDirName + File.separator + myFileNames[i])
							.isDirectory()) {
				collectFiles(inDirName + File.separator + myFileNames[i],
						outFileNames, inRecursive);
			}
		}
	}

	/**
	 * Protected so instances normally come from getInstance.
	 */
	protected BDJSecurityManager() {
	}

	public void addUnsignedFile(String unsignedFile) {
		unsignedFiles.add(unsignedFile);
	}

	/**
	 * Order matters: the middleware-thread exemption comes first so the manager's own file
	 * operations never recurse into checks, and the disposed-context denial comes before the
	 * headless and privileged shortcuts so a disposed xlet is refused even then.
	 */
	public void checkPermission(final Permission perm) {

		synchronized (threadLock) {
			Thread cur_thr = Thread.currentThread();
			if (middlewareThreads.contains(cur_thr)) {
				return;
			}
		}

		// a disposed xlet context is denied everything
		MainXletContext main_apl = MainXletContext.current();
		if (main_apl != null && main_apl.isDisposed()) {
			throw new SecurityException();
		}

		if (DebugConfig.isHeadlessMode()) {
			return;
		}
		// privileged callers are not checked
		final AccessControlContext acc = AccessController.getContext();
		boolean bypass = CUtil.isPrivileged(acc);
		if (bypass) {
			return;
		}

		// Runs the decision with this class's own privileges, so the directory listing and path
		// lookups done while deciding are not limited by the caller's access context.
		AccessController.doPrivileged(new PrivilegedAction() {

			// wildcard file permissions are expanded to the matching files
			private Permission requested = perm;
			private final Permission original = perm;

			public final Object run() {

				if (false == DebugConfig.isHeadlessMode()) {
					if (requested instanceof FilePermission) {
						if (requested.getName().endsWith("/*")
								|| requested.getName().endsWith("/-")) {
							boolean recursively = false;
							if (requested.getName().endsWith("/-")) {
								recursively = true;
							}

							ArrayList myFileNames = new ArrayList();
							String myFileName = requested.getName()
									.substring(
											0,
											requested.getName().length() - 2);
							myFileNames.add(myFileName);

							BDJSecurityManager.listFiles(myFileName,
									myFileNames, recursively);
							for (int i = 0; i < myFileNames.size(); i++) {
								enforce(new FilePermission(myFileNames
										.get(i).toString(), requested
										.getActions()));
							}
						} else {
							enforce(requested);
						}
					} else {
						enforce(requested);
					}
				}

				return null;
			}

			// Both branches call enforcePermission and let its SecurityException propagate
			// unchanged.
			private void enforce(Permission perm) {
				if (false == DebugConfig.isSafeMode()) {
					enforcePermission(BDJSecurityManager.this, perm);
				} else {
					try {
						enforcePermission(BDJSecurityManager.this, perm);
					} catch (SecurityException exp) {
						StringBuffer mySB = new StringBuffer();
						mySB.append("SecurityException for perm = ").append(
								perm);

						throw exp;
					}

				}
			}
		});

	}

	/**
	 * Check if the specified file may be opened for reading.
	 */
	public void checkRead(String file) {
		// A null name is rejected before any permission object is built.
		if (null == file) {
			throw new NullPointerException();
		}
		// Building the FilePermission runs with this thread exempt, and the exemption is lifted
		// before checkPermission, so the real check is never bypassed.
		enterMiddleWare();
		FilePermission perm = new FilePermission(file, "read");
		leaveMiddleWare();
		checkPermission(perm);
	}

	/**
	 * Check if the specified file may be opened for writing.
	 */
	public void checkWrite(String file) {
		if (null == file) {
			throw new NullPointerException();
		}
		// Same ordering as checkRead: exemption only while constructing, lifted before the check.
		enterMiddleWare();
		FilePermission perm = new FilePermission(file, "write");
		leaveMiddleWare();
		checkPermission(perm);
	}

	private final Object threadLock = new Object();
	/**
	 * Per-thread exemption list: each enterMiddleWare adds the thread once and each
	 * leaveMiddleWare removes one occurrence, so nested pairs balance. Example: enter, enter,
	 * leave leaves one entry and the thread stays exempt until the second leave. A missing leave
	 * keeps the thread exempt for good, which is why callers use finally.
	 */
	private LinkedList middlewareThreads = new LinkedList();

	public void enterMiddleWare() {
		synchronized (threadLock) {
			Thread cur_thr = Thread.currentThread();
			middlewareThreads.addFirst(cur_thr);
		}
	}

	public boolean isUnsignedFile(String aFileName) {
		return unsignedFiles.contains(aFileName);
	}

	public synchronized void leaveMiddleWare() {
		synchronized (threadLock) {
			Thread cur_thr = Thread.currentThread();
			middlewareThreads.remove(cur_thr);
		}
	}

	private boolean checkPersistentAccess(AppID appID, String fileName,
			boolean requestRead, boolean requestWrite) {
		// Backslashes become slashes before any path comparison.
		String tmpStr = fileName.replace('\\', '/');

		// The organisation directory is the persistent root with the hex OID appended directly,
		// and the application directory adds a separator and the hex AID. Example: OID 0x1a, AID
		// 0x4001 gives sroot+"1a" and sroot+"1a"+separator+"4001".
		String appHexOID = Integer.toHexString(appID.getOID());
		String appHexAID = Integer.toHexString(appID.getAID());
		String sroot = System.getProperty("dvb.persistent.root");
		String organizationDir = sroot + appHexOID;
		String applicationDir = organizationDir + File.separator + appHexAID;

		File f = new File(tmpStr);

		File rootDir = new File(sroot);
		File appDir = new File(applicationDir);
		// Anything outside the persistent root is refused at once.
		if (FileUtil.isInside(rootDir, f) == false) {
			return false;
		}

		boolean bAccessible = false;
		boolean bCanISee = false;
		// A write is visible for the organisation directory, a direct child of it, or anything
		// inside the caller's own application directory. Other paths under the root are delegated
		// to DiscSecurityChecker with the path relative to sroot; a write elsewhere stays
		// invisible and is refused.
		if (true == requestWrite) {
			if (f.equals(new File(organizationDir))) {
				bCanISee = true;
			} else if (f.getParentFile().equals(new File(organizationDir))) {
				// create a new folder under the organisation folder
				bCanISee = true;
			} else if (FileUtil.isInside(appDir, f)) {
				bCanISee = true;
			} else if (tmpStr.length() > sroot.length()) {
				bAccessible = DiscSecurityChecker.checkStorageAccess(2, appID
						.getOID(), appID.getAID(), tmpStr.substring(sroot
						.length()), "write");
			}
		} else if (true == requestRead) {
			if (f.equals(new File(sroot))) {
				bCanISee = true;
				if (f.exists() == false) {
					f.mkdirs();
				}
			} else if (f.equals(new File(organizationDir))) {
				bCanISee = true;
				if (f.exists() == false) {
					f.mkdirs();
				}
			} else if (f.equals(new File(applicationDir))) {
				bCanISee = true;
				if (f.exists() == false) {
					f.mkdirs();
				}
			} else if (f.getParentFile().equals(new File(sroot))) {
				bCanISee = true;
			} else if (f.getParentFile().equals(new File(organizationDir))) {
				bCanISee = true;
			} else if (FileUtil.isInside(new File(applicationDir), f)) {
				bCanISee = true;
			} else if (tmpStr.length() > sroot.length()) {
				bAccessible = DiscSecurityChecker.checkStorageAccess(2, appID
						.getOID(), appID.getAID(), tmpStr.substring(sroot
						.length()), "read");
			}
		}

		if (bCanISee == false && bAccessible == false) {
			return false;
		} else if (bAccessible) {
			File myFile = f;
			if (false == f.isDirectory()) {
				myFile = f.getParentFile();
			}

			if (false == myFile.exists()) {
				myFile.mkdirs();
			}

			return true;
		}

		// If persistent folder don't exist yet.
		if (appDir.exists() == false) {
			appDir.mkdirs();
		}

		try {
			FileAttributes f_attributes = null;
			try {
				// Attributes are read only for existing files; a read failure is treated like
				// having no attributes.
				if (new File(tmpStr).exists())
					f_attributes = FileAttributes.getFileAttributes2(tmpStr);
			} catch (IOException e) {
				f_attributes = null;
			}

			// No attributes means a new or unstamped file: reads are granted, and a write stamps
			// it with the caller as owner before granting.
			if (f_attributes == null) {

				if (requestWrite == true) {
					// the organisation folder itself gets no attributes
					if (f.equals(new File(organizationDir))) {
						return true;
					}
					// initial attributes for a new file
					FileAccessPermissions FAP = new FileAccessPermissions(false,
							false, false, false, true, true);
					FileAttributes.setFileAttributes2(tmpStr,
							new FileAttributes(appID, null, FAP, 1));

				}
				return true;
			}
			// When both actions are requested, write access is tested only after read access
			// passes, and both must hold.
			if (requestRead && requestWrite) {
				bAccessible = hasReadAccess(appID, f_attributes.getOwner(),
						f_attributes.getPermissions());
				if (bAccessible) {
					bAccessible = hasWriteAccess(appID, f_attributes.getOwner(),
							f_attributes.getPermissions());
				}
				return (bAccessible);
			} else if (requestRead) {
				bAccessible = hasReadAccess(appID, f_attributes.getOwner(),
						f_attributes.getPermissions());
				return (bAccessible);
			} else if (requestWrite) {
				bAccessible = hasWriteAccess(appID, f_attributes.getOwner(),
						f_attributes.getPermissions());
				return (bAccessible);
			}
		} catch (IOException exp) {

		}

		// Reached when stamping attributes throws IOException.
		return false;
	}

	/**
	 * Determines whether the specified file name is allowed to be accessed. If
	 * the specified file is in the DOCR area of an application then it is
	 * allowed to be accessed.
	 * 
	 * @param fileName
	 *            the file name to check for being accessed
	 * @return boolean <code>true</code> if the file may be accessed, or
	 *         <code>false</code> otherwise
	 */
	private boolean isAppCachePath(String fileName) {
		// Grants when the path starts with the caller's DOCR directory joined with its application
		// base directory; the helper lookups run with this thread exempt.
		MainXletContext main_apl = MainXletContext.current();

		String tmpStr = fileName.replace('\\', '/');
		enterMiddleWare();
		try {
			String myPath = AppsDatabaseHelper
					.getDocrDirectory(main_apl.getAppId())
					+ AppsDatabaseHelper.getAppBaseDirectory(main_apl
							.getOrgId(), main_apl.getAppId());
			if (tmpStr.startsWith(myPath)) {
				return true;
			}
		} finally {
			leaveMiddleWare();
		}
		// Otherwise only paths under "/DOCR" can match, and then only as a prefix of one of the
		// xlet's extra classpaths, scanned while holding that list's lock.
		if (tmpStr.startsWith("/DOCR") == false) {
			return false;
		}

		synchronized (main_apl.getExtraClasspaths()) {

			ArrayList myClasspaths = main_apl.getExtraClasspaths();
			for (int i = 0; i < myClasspaths.size(); i++) {
				if (tmpStr.startsWith(myClasspaths.get(i).toString()) == true) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * <p>
	 * Determines whether the specified file is in an application directory.
	 * 
	 * @param fileName
	 *            the file name to check for being accessed
	 * @return boolean <code>true</code> if the file may be accessed, or
	 *         <code>false</code> otherwise
	 */
	private static boolean isInAppDirectory(String fileName) {
		// Example: if a cache row's second column is "00001", any file inside
		// storageRoot/BDMV/JAR/00001 is accepted.
		File f = new File(fileName);
		// Check apps database cache info
		String[][] appsCache = AppsDatabaseHelper.getAppCacheInfo();
		for (int i = 0; i < appsCache.length; ++i) {
			File appDir = new File(storageRoot + "/BDMV/JAR/"
					+ appsCache[i][1]);
			if (FileUtil.isInside(appDir, f)) {
				return true;
			}
		}

		// Check apps database file access info
		String fileAccess = AppsDatabaseHelper.getFileAccessInfo();

		// File-access entries are separated by ";" and each is resolved as a directory under
		// storageRoot.
		String[] fileAccessList = StringUtil.tokenize(fileAccess, ";");

		for (int i = 0; i < fileAccessList.length; ++i) {
			if (debugEnabled) {
				StringBuffer mySB = new StringBuffer();
				mySB.append("App can access dir: ").append(fileAccessList[i]);
			}

			// an entry ending in '.' names the directory before it
			String entry = fileAccessList[i];
			// "." stands for storageRoot itself (storageRoot + "/"), and "lib/." becomes "lib", so
			// a file under storageRoot/lib is accepted.
			if (entry.equals(".")) {
				entry = "";
			} else if (entry.endsWith("/.")
					|| entry.endsWith(File.separator + ".")) {
				entry = entry.substring(0, entry.length() - 2);
			}

			File appDir = new File(storageRoot + File.separatorChar
					+ entry);
			if (FileUtil.isInside(appDir, f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The second argument is the file's owner AppID as passed by checkPersistentAccess. Example:
	 * caller OID 5 AID 2, owner OID 5 AID 3: organisation read alone grants, application read
	 * alone denies, because only the OIDs match.
	 */
	private static boolean hasReadAccess(AppID currentAppID, AppID currentOID,
			FileAccessPermissions FAP) {
		/*
		 * If world access is set for the specified action(Full, read or write)
		 * then access is granted
		 */
		if (FAP.hasReadWorldAccessRight() == true) {
			return true;
		}

		/*
		 * If organisation access is set for the specified action(Full, read, or
		 * write) then access is granted if AppID.OIDs are equal.
		 */
		if (FAP.hasReadOrganisationAccessRight() == true) {
			if (currentAppID.getOID() == currentOID.getOID()) {
				return true;
			}
		}

		/*
		 * If application access is set for the specified action(Full, read or
		 * write) then access is granted if AppID's are equal.
		 */
		if (FAP.hasReadApplicationAccessRight() == true) {
			if (currentAppID.equals(currentOID) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mirrors hasReadAccess using the write flags: world, then matching OID, then equal AppID.
	 */
	private static boolean hasWriteAccess(AppID currentAppID,
			AppID currentOID, FileAccessPermissions FAP) {
		/*
		 * If world access is set for the specified action(Full, read or write)
		 * then access is granted
		 */
		if (FAP.hasWriteWorldAccessRight() == true) {
			return true;
		}

		/*
		 * If organisation access is set for the specified action(Full, read, or
		 * write) then access is granted if AppID.OIDs are equal.
		 */
		if (FAP.hasWriteOrganisationAccessRight() == true) {
			if (currentAppID.getOID() == currentOID.getOID()) {
				return true;
			}
		}

		/*
		 * If application access is set for the specified action(Full, read or
		 * write) then access is granted if AppID's are equal.
		 */
		if (FAP.hasWriteApplicationAccessRight() == true) {
			if (currentAppID.equals(currentOID) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a plain "read" action passes, and never for the three storage-root properties. Example:
	 * ("user.dir", "read") is allowed; ("dvb.persistent.root", "read") and any "write" are not.
	 */
	private static boolean isPropertyAllowed(String name, String actions) {
		if (actions.equals("read")) {
			if (name.equals("dvb.persistent.root") == false
					&& name.equals("bluray.bindingunit.root") == false
					&& name.equals("bluray.vfs.root") == false) {
				return true;
			}
		}
		return false;
	}

	private boolean isReadAllowed(String name, String actions) {
		if (name.charAt(0) != '/') {
			name.charAt(0);
		}

		// Only the exact action "read" can pass; "read,write" is refused. The canonical path
		// removes "." and ".." before the cache-prefix test, and if canonicalising fails the name
		// is tested as given.
		if (actions.equals("read")) {
			enterMiddleWare();
			try {
				// resolve the real file name
				name = (new java.io.File(name)).getCanonicalPath();
			} catch (IOException e) {
			} finally {
				leaveMiddleWare();
			}
			return isAppCachePath(name);
		}
		return false;
	}

	/**
	 * Package-level entry to collectFiles, used by the privileged action in checkPermission.
	 */
	static void listFiles(String myFileName, ArrayList myFileNames,
			boolean recursively) {
		BDJSecurityManager.collectFiles(myFileName, myFileNames, recursively);
	}

	static void enforcePermission(BDJSecurityManager aClass,
			Permission permission) {
		final Permission perm = permission;
		final BDJSecurityManager theClass = aClass;

		// A null permission is rejected before anything else.
		if (null == perm) {
			throw new NullPointerException();
		}

		// ReadPermission and MediaSelectPermission are always granted
		if (perm instanceof ReadPermission) {
			return;
		}

		if (perm instanceof MediaSelectPermission) {
			return;
		}

		// With no current xlet context none of the checks below run and the method returns,
		// granting the permission.
		MainXletContext main_apl = MainXletContext.current();
		if (null != main_apl) { // There IS an active Xlet
			// The running state picks between the restricted branch below and the branch that
			// consults the xlet's permission settings.
			boolean bAuthenticated = main_apl.isRunning();

			// AWT, runtime and serialisation permissions are always refused while an xlet is
			// current.
			if (perm instanceof AWTPermission) {
				throw new SecurityException();
			} else if (perm instanceof RuntimePermission) {
				throw new SecurityException();
			} else if (perm instanceof SerializablePermission) {
				throw new SecurityException();
			} else if (perm instanceof FilePermission) {
				theClass.enterMiddleWare();
				try {
					String[] allowedPaths = main_apl.getAccessibleClasspaths();
					File temporaryFile = null;
					String filename = null;
					for (int i = 0; i < allowedPaths.length; i++) {
						// wildcard names are not checked against the
						// application cache
						if (perm.getName().endsWith("*") == true) {
							break;
						}
						temporaryFile = new File(perm.getName());

						filename = null;

						try {
							// Get rid of ".." and "."
							filename = temporaryFile.getCanonicalPath();
							if (filename.startsWith(allowedPaths[i])) {
								if ("read"
										.equalsIgnoreCase(perm.getActions())) {
									return;
								}
								throw new SecurityException(
										"Spec 5.4.2! Application cache is read-only!");
							}
						} catch (IOException e) {
							Logger2.printStackTrace(e.getStackTrace());
						}
					}
				} finally {
					theClass.leaveMiddleWare();
				}

			}

			// A read passes only for a running xlet whose settings allow userRead, a write only
			// with userWrite; any other name throws.
			if (perm instanceof UserPreferencePermission) {
				if (perm.getName().equals("read")) {
					String aPolicyName = ((UserPreferencePermission) perm)
							.getName();

					// these preferences are readable by every application
					if (aPolicyName.equals("User Language")
							|| aPolicyName.equals("Parental Rating")
							|| aPolicyName.equals("DefaultFontSize")
							|| aPolicyName.equals("Country Code")) {
						return;
					}

					if (false == bAuthenticated) {
						throw new SecurityException(
								"Unsigned application can't access other preferences");
					} else {
						if (false == main_apl.getPermissionSettings().userRead) {
							throw new SecurityException(
									"Read-to-OtherUserPreferences"
											+ " Permission isn't granted in permission request file");
						} else {
							return;
						}
					}
				} else if (perm.getName().equals("write")) {
					if (false == bAuthenticated) {
						throw new SecurityException(
								"Unsigned application has no"
										+ " write-to-UserPreference permission");
					} else {
						if (false == main_apl.getPermissionSettings().userWrite) {
							throw new SecurityException(
									"Write-to-OtherUserPreferences"
											+ " Permission isn't granted in permission request file");
						} else {
							return;
						}
					}
				} else {
					throw new SecurityException("Unknown UserPreferencePermission");
				}
			}

			// For an xlet that is not running, only the narrow grants below can return; everything
			// else ends at the final throw.
			if (false == bAuthenticated) {
				if (perm instanceof PropertyPermission) {
					PropertyPermission propertyPermission = (PropertyPermission) perm;
					String name = propertyPermission.getName();
					String actions = propertyPermission.getActions();
					if (theClass.isPropertyAllowed(name, actions)) {
						return;
					}
				} else if (perm instanceof FilePermission) {
					if (theClass.isReadAllowed(perm.getName(), perm
							.getActions())) {
						return;
					}
				} else if (perm instanceof ServiceContextPermission) {
					String name = perm.getName();
					String actions = perm.getActions();
					// Only "access" and "getServiceContentHandlers" with action "own" are granted.
					// The other listed names with "own" or "*" reach the final throw, and unlisted
					// names or actions throw at once.
					if (name.equals("access") || name.equals("create")
							|| name.equals("destroy")
							|| name.equals("getServiceContentHandlers")
							|| name.equals("stop") || name.equals("*")) {
						if (actions.equals("own") || actions.equals("*")) {
							if ((name.equals("getServiceContentHandlers") && actions
									.equals("own"))
									|| (name.equals("access") && actions
											.equals("own")))
								return;
						} else {
							throw new SecurityException();
						}
					} else {
						throw new SecurityException();
					}
				}
				throw new SecurityException();
			} else { // Active, possible FP or AS code
				// Permission types not matched below, and matched ones whose checks do not throw,
				// reach the end of the method and are granted.
				PropertyPermission propertyPermission = null;
				FilePermission filePermission = null;
				String name;
				String actions;

				//
				// Check properties
				//

				if (perm instanceof PropertyPermission) {
					propertyPermission = (PropertyPermission) perm;
					name = propertyPermission.getName();
					actions = propertyPermission.getActions();
					boolean allowProperty = theClass.isPropertyAllowed(name,
							actions);
					if (false == allowProperty) {
						// the storage root properties may only be read
						if (name.equals("dvb.persistent.root")
								|| name.equals("bluray.vfs.root")
								|| name.equals("bluray.bindingunit.root")) {

							if (actions.equals("read")) {
								return;
							} else {
								throw new SecurityException();
							}
						} else {
							throw new SecurityException();
						}
					}
				}

				else if (perm instanceof AppsControlPermission) {
					// Check to see if we can Own the application
					boolean fpOwn = false;
					// An identifier matching an application of the current service needs nothing
					// more; any other target needs lifecycleControl in the settings.
					AppsDatabase ads = AppsDatabase.getAppsDatabase();
					Enumeration id_list = ads
							.getAppAttributes(new CurrentServiceFilter());
					while (id_list.hasMoreElements()) {
						AppAttributes nt = (AppAttributes) id_list
								.nextElement();
						if ((nt.getIdentifier().toString()).equals(perm
								.getName())) {
							fpOwn = true;
							break;
						}
					}
					if (!fpOwn) {
						if (false == main_apl.getPermissionSettings().lifecycleControl) {
							throw new SecurityException();
						}
					}
				} else if (perm instanceof RCPermission) {
					// The 7-character "target:" prefix is stripped, so "target:default" yields
					// "default". An empty configured entry grants any target, a non-empty one must
					// imply the request, and "default" also passes when defaultIsp is set; every
					// grant also needs a network flag. Names without the prefix throw.
					name = perm.getName();
					if (name.startsWith("target:")) {
						name = name.substring(7);
						List myApps = main_apl.getPermissionSettings().phoneNumbers;

						for (int i = 0; i < myApps.size(); i++) {
							if (((String) myApps.get(i)).length() == 0
									&& (CertifiedNetwork || UserApproveNetwork)) {
								return;
							}

							RCPermission rcPermission = new RCPermission(
									(String) myApps.get(i));
							if (rcPermission.implies(perm)
									&& (CertifiedNetwork || UserApproveNetwork)) {
								return;
							}
						}

						if (name.equals("default")
								&& true == main_apl.getPermissionSettings().defaultIsp
								&& (CertifiedNetwork || UserApproveNetwork)) {
							return;
						}

						throw new SecurityException();
					} else {
						throw new SecurityException();
					}
				} else if (perm instanceof SelectPermission) {
					// Both conditions must hold: the request must fall within ("*", "own") and the
					// settings must allow service selection.
					boolean grantedAction = false;
					SelectPermission aPermission = new SelectPermission("*",
							"own");
					if (aPermission.implies(perm)) {
						grantedAction = true;
					}

					if (false == grantedAction) {
						throw new SecurityException();
					}

					if (false == main_apl.getPermissionSettings().serviceSelection) {
						throw new SecurityException();
					}
				} else if (perm instanceof SocketPermission) {
					boolean fpGrant = false;

					// The permissions collection in the settings must imply the requested socket,
					// and a network flag must then be set; with no collection the request throws.
					if (null != main_apl.getPermissionSettings().permissions) {
						if (main_apl.getPermissionSettings().permissions.implies(perm)) {
							fpGrant = true;
						}
					}

					if (!fpGrant) {
						throw new SecurityException(
								"Doesn't contain valid SocketPermission");
					} else {
						if (CertifiedNetwork || UserApproveNetwork) {
							return;
						} else {
							throw new SecurityException(
									"Not certified network and user doesn't approve network access!");
						}
					}
				} else if (perm instanceof DripFeedPermission) {
					if (false == main_apl.getPermissionSettings().dripFeed) {
						throw new SecurityException();
					}
				} else if (perm instanceof VFSPermission) {
					if (false == main_apl.getPermissionSettings().vfs) {
						throw new SecurityException();
					}
				}
				//
				// Check files
				//

				else if (perm instanceof FilePermission) {
					filePermission = (FilePermission) perm;

					// DiscSecurityChecker.checkIntegrity runs on every file request before the
					// storage decision.
					name = StringUtil.normalizePath(filePermission.getName());
					actions = filePermission.getActions();

					// check for file integrity
					DiscSecurityChecker.checkIntegrity(name);

					if (debugEnabled) {
						StringBuffer mySB = new StringBuffer();
						mySB.append("<FilePermission>:File(").append(name)
								.append("), Action(").append(actions).append(
										")");
					}

					boolean nRequestingRead = false;
					boolean nRequestingWrite = false;

					actions = filePermission.getActions();

					// Actions are split on commas: "read" sets the read flag, "write" or "delete"
					// the write flag, and any other action throws. Example: "read,delete" sets
					// both.
					String[] myActions = StringUtil.split(actions, ',');
					for (int i = 0; i < myActions.length; ++i) {
						if (myActions[i].equals("read")) {
							nRequestingRead = true;
						} else if (myActions[i].equals("write")
								|| myActions[i].equals("delete")) {
							nRequestingWrite = true;
						} else {
							throw new SecurityException();
						} // other file actions not yet supported
					}

					// Read-only application area: writes throw, and reads are granted inside an
					// application directory; otherwise the shared-root test below decides.
					switch (DiscSecurityChecker.storageTypeOf(name)) {
					case 1: // read-only application area
						if (nRequestingWrite) {
							throw new SecurityException("Can't write to "
									+ name);
						}

						if (isInAppDirectory(name) == true) {
							return;
						}
						break;
					// Persistent storage is granted only when the file setting is on and
					// checkPersistentAccess allows the requested actions.
					case 2: // persistent storage
						if (main_apl.getPermissionSettings().file) {
							if (theClass.checkPersistentAccess(new AppID(main_apl
									.getOrgId(), main_apl.getAppId()), name,
									nRequestingRead, nRequestingWrite)) {
								return;
							}
						}
						break;
					case 3:
						{
							if (debugEnabled) {
								StringBuffer mySB = new StringBuffer();
								mySB
										.append(
												"Request FilePermission: (1)File: ")
										.append(
												perm.getName().replace('\\',
														'/')).append(
												" (2)Action: ").append(
												perm.getActions());
							}

							// DiscSecurityChecker.checkFileAccess is consulted only when the
							// manifest marks a binding-unit area or lists binding-unit
							// credentials; a refusal there, like any other storage type, falls to
							// the shared-root test.
							boolean bBound = main_apl.getPermissionManifest()
									.isBindingUnitArea();
							int sizeOfAccessed = main_apl.getPermissionManifest()
									.getBindingUnitCredentials().size();

							if ((true == bBound) || (0 != sizeOfAccessed)) {
								boolean hasAccess = DiscSecurityChecker
										.checkFileAccess(new AppID(main_apl
												.getOrgId(), main_apl.getAppId()), name,
												nRequestingRead,
												nRequestingWrite);

								if (debugEnabled) {
									StringBuffer mySB = new StringBuffer();
									mySB.append(filePermission.getActions())
											.append(" To ").append(name).append(
													" oXML Result=> ").append(
													hasAccess);
								}

								if (hasAccess == true) {
									return;
								}
							}
						}
						break;

					} // end switch

					new SharedStringHolder();

					// The shared root is the holder's value minus its final character,
					// canonicalised with this thread exempt; names starting with it fall through
					// and are granted.
					char[] sharedChars = SharedStringHolder.getValue()
							.toCharArray();
					String sRoot = String.copyValueOf(sharedChars, 0,
							sharedChars.length - 1);

					theClass.enterMiddleWare();
					try {
						sRoot = (new File(sRoot)).getCanonicalPath();
					} catch (IOException e) {
					} finally {
						theClass.leaveMiddleWare();
					}

					if (!name.startsWith(sRoot)) {
						// reads may still be allowed in the application cache
						if (nRequestingRead) {
							String myFilename = filePermission.getName();
							myFilename.charAt(0);

							if (theClass.isAppCachePath(name) == true) {
								return;
							}
						}

						if (debugEnabled) {
							StringBuffer mySB = new StringBuffer();
							mySB.append("Throw security exception: ")
									.append(name);
						}

						throw new SecurityException();
					}

				}
			}

		}
	}
}
