/*
 * Exposes virtual file system control as a permission-checked singleton that passes clip enabling,
 * clip queries, state reads and update requests to the shared BDJVFSHelper. Clip locators are
 * normalized, then resolved through DiscSecurityChecker before they reach the helper. In
 * requestUpdating, the helper's state decides the path. In PREPARING or PREPARED, repeating the
 * pending manifest and signature paths under the per-organization, per-disc directory cancels the
 * update. UPDATING throws. Otherwise an existing manifest is verified while the state is
 * PREPARING, and a successful request marks DiscSecurityChecker transactional.
 */
package org.bluray.vfs;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.DiscSecurityChecker;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import java.io.File;


public class VFSManager {

	/**
	 * Created lazily inside the lock in getInstance and shared by every caller afterwards.
	 */
	private static VFSManager instance;

	private BDJVFSHelper helper = null;

	/** current State.  Stable State. */
	public static final int STABLE = 1;
	/** current State. Being in preparing */
	public static final int PREPARING = 2;
	/** current State. VFS has been prepared but not updated yet. */
	public static final int PREPARED = 3;
	/** current State. Being in updating. */
	public static final int UPDATING = 4;

	/**
	 * Storage root 3, fetched once at class load, is the prefix of the virtual path that
	 * requestUpdating compares against to detect a cancel.
	 */
	private static final String basePath = BDJVFSHelper.getInstance().getStorageRoot(3);

	/**
	 * Read once at class load, so changing the debug configuration later has no effect on this
	 * class.
	 */
	private static final boolean logEnabled = DebugConfig.isCacheEnabled();

	private static Object lock = new Object();

	public static VFSManager getInstance() throws SecurityException,
			UnsupportedOperationException {
		// The permission check runs on every call, even after the instance exists, so a caller
		// without VFSPermission always gets SecurityException.
		VFSPermission perm = new VFSPermission("VFSPermission");
		try {
			BDJSecurityManager.getInstance().checkPermission(perm);
		} catch (SecurityException e) {
			throw e;
		}

		// Serializes the null check and creation so concurrent first callers end up sharing one
		// instance.
		synchronized (lock) {
			if (instance == null) {
				instance = new VFSManager();
			}
		}

		return instance;
	}

	protected VFSManager() {
		helper = BDJVFSHelper.getInstance();
	}

	/**
	 * Returns the helper's result for turning the resolved clip off, after the same normalization
	 * and resolution that enableClip applies.
	 */
	public boolean disableClip(String fileLocator) {
		String normalizedLocator = StringUtil.normalizePath(fileLocator);
		String actLocator = DiscSecurityChecker.resolveAppPath(normalizedLocator);
		boolean result = helper.setClipState(actLocator, false);

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("File(").append(actLocator).append("), result = ").append(
					result);
		}

		return result;
	}

	public boolean enableClip(String fileLocator) {
		String normalizedLocator = StringUtil.normalizePath(fileLocator);
		String actLocator = DiscSecurityChecker.resolveAppPath(normalizedLocator);

		boolean result = helper.setClipState(actLocator, true);

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("File(").append(actLocator).append("), result = ").append(
					result);
		}

		return result;
	}

	public String[] getDisabledClipIDs() {
		String[] disabledClipIDs = null;

		disabledClipIDs = helper.getDisabledClips();
		// A null array from the helper becomes an empty one, so callers can iterate without a null
		// check.
		if (null == disabledClipIDs) {
			if (logEnabled) {
				Logger2.error("disabledClipIDs is null!");
			}

			disabledClipIDs = new String[0];
		}

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("Disable clip[] length: ").append(disabledClipIDs.length);
		}

		for (int i = 0; i < disabledClipIDs.length; i++) {
			if (logEnabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("Clip ID: ").append(disabledClipIDs[i]);
			}
		}

		return disabledClipIDs;
	}

	public int getState() {
		int state = helper.getVFSState();

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("Current State:").append(state);
		}

		return state;
	}

	/**
	 * Builds the clip path as storage root 1 plus a separator if needed, then BDMV/STREAM/, the ID
	 * padded to five digits, and .M2TS. For example, root /disc and ID 12 give
	 * /disc/BDMV/STREAM/00012.M2TS.
	 */
	public boolean isEnabledClip(String clipID) {
		String actPath = helper.getStorageRoot(1);
		if (!actPath.endsWith(File.separator)) {
			actPath = actPath + File.separator;
		}
		actPath = actPath + "BDMV/STREAM/" + zeroPad(5, clipID) + ".M2TS";

		boolean bEnabled = helper.isClipEnable(actPath);

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("bEnabled: ").append(bEnabled);
		}

		return bEnabled;
	}

	public void requestUpdating(String bumfFilePath, String busfFilePath,
			boolean discFlash) throws PreparingFailedException {
		String normalizedBUMFFilePath = StringUtil.normalizePath(bumfFilePath);
		String normalizedBUSFFilePath = StringUtil.normalizePath(busfFilePath);

		if (DebugConfig.isLegacyMode()) {
			StringBuffer sb = new StringBuffer();

			sb.append("[LogBDFeature]").append(" requestUpdating(").append(
					normalizedBUMFFilePath).append(", ").append(
					normalizedBUSFFilePath).append(")\n");
		}

		if (logEnabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("Application calls <requestUpdating>:BUMF(").append(
					normalizedBUMFFilePath).append("), BUSF(").append(
					normalizedBUSFFilePath).append(")");
		}

		boolean result = false;

		switch (helper.getVFSState()) {
		case PREPARING:
		case PREPARED: {
			MainXletContext context = MainXletContext.current();
			// The organization ID is rendered as unpadded hex, so it must match the directory name
			// in that form.
			String orgID = Integer.toHexString(context.getOrgId());
			String discID = BDJTitleInfoHelper.getDiscIdWithFlag(false);
			// Gives basePath/orgHex/discID/, and the pending pair is bumf.xml and bumf.sf inside
			// it, compared without regard to case.
			String virtualFilePath = new StringBuffer().append(basePath)
					.append('/').append(orgID).append('/').append(discID)
					.append('/').toString();

			String virtualBUMFFilePath = new StringBuffer().append(
					virtualFilePath).append("bumf.xml").toString();
			String virtualBUSFFilePath = new StringBuffer().append(
					virtualFilePath).append("bumf.sf").toString();

			// Requesting the already pending update again cancels it
			if (virtualBUMFFilePath.equalsIgnoreCase(normalizedBUMFFilePath)
					&& virtualBUSFFilePath
							.equalsIgnoreCase(normalizedBUSFFilePath)) {
				// The method returns after the cancel whatever the helper reports, clearing the
				// transactional flag and throwing nothing.
				result = helper.cancelVFSUpdating();

				if (result == false && logEnabled) {
					Exception e = new Exception();
					Logger2.printStackTrace(e.getStackTrace());
				}

				DiscSecurityChecker.setTransactional(false);
				return;
			}
			// Different paths in PREPARING or PREPARED fall through and are treated as a new
			// request.
			break;
		}
		case UPDATING:
			throw new PreparingFailedException(
					"SPEC AA2.1: The application calls requestUpdating() in UPDATING state.");
		}

		String bumfActLocator = normalizedBUMFFilePath;
		String busfActLocator = normalizedBUSFFilePath;
		// Verification needs both paths non-null and the manifest present at its normalized path.
		// If both are non-null but the manifest is missing, neither branch runs and the unresolved
		// paths go straight to the request.
		if (null != busfActLocator && null != bumfActLocator
				&& true == new File(bumfActLocator).exists()) {
			bumfActLocator = DiscSecurityChecker.resolveAppPath(bumfActLocator);
			busfActLocator = DiscSecurityChecker.resolveAppPath(busfActLocator);

			// The state moves to PREPARING before verification. Any nonzero status puts it back to
			// STABLE, so a failed check never leaves it preparing.
			helper.setVFSState(PREPARING);
			// The check reads the normalized paths, while the request below receives the resolved
			// ones assigned after the check passes.
			int status = helper.checkVFSStatus(normalizedBUMFFilePath,
					normalizedBUSFFilePath);
			if (0 != status) {
				helper.setVFSState(STABLE);

				switch (status) {
				case 1:
					throw new PreparingFailedException(
							"Binding Unit Signature doesn't exist.");

				case 2:
					throw new PreparingFailedException(
							"The Binding Unit Signature and Manifest are incorrect!"
									+ "(Spec Part 3-2, Section 12.2.8.1)");

				case 4:
					throw new PreparingFailedException(
							"The Binding Unit-Root Cert doesn't exist or can't be access!");

				case 3:
					throw new PreparingFailedException(
							"Binding Unit Manifest File Format Error!"
									+ "(Spec Part 3-1, Section 5.7)\n");
				}
			}

			normalizedBUMFFilePath = bumfActLocator;
			normalizedBUSFFilePath = busfActLocator;
		} else if (null == normalizedBUMFFilePath
				|| null == normalizedBUSFFilePath) {
			// Either path being null clears the pending files, and the request still goes ahead
			// with those null values.
			DiscSecurityChecker.clearPendingFiles();
		}

		result = helper.requestVFSUpdating(normalizedBUMFFilePath,
				normalizedBUSFFilePath, discFlash);

		// Only a successful request turns on transactional mode; a refusal surfaces as
		// PreparingFailedException.
		if (result == false) {
			throw new PreparingFailedException("requestVFSUpdating failed!");
		} else {
			DiscSecurityChecker.setTransactional(true);
		}

		DebugConfig.isLegacyMode();
	}

	/**
	 * Prepends zeros until the string reaches len characters; for example, len 5 with 7 gives
	 * 00007. Strings already that long are returned unchanged.
	 */
	private static String zeroPad(int len, String str) {
		while (len > str.length()) {
			str = '0' + str;
		}
		return str;
	}
}
