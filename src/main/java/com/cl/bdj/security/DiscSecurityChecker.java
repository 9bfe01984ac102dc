package com.cl.bdj.security;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.DebugConfig;
import com.config.CertRecord;
import com.config.ConfigParser;
import com.config.ManifestParser;
import com.config.SignatureVerifier;
import com.config.Settings;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dvb.application.AppID;

public final class DiscSecurityChecker {

	private DiscSecurityChecker() {
	}

	// Debug switch
	private static final boolean debugEnabled = DebugConfig.isCacheEnabled();

	// checked file list
	private static HashMap verifiedFiles = new HashMap();

	// indicate that the newly checked files are pending or not
	private static boolean transactional = false;
	private static HashMap pendingFiles = new HashMap();

	// VFS helper object
	private final static BDJVFSHelper vfsHelper = BDJVFSHelper.getInstance();

	/**
	 * Checks whether the manifest file is correct or not. The manifest file
	 * consists of assets' file list. It is loaded and maintained as one of
	 * elements of the manifest file.
	 * 
	 * @param manifest
	 *            The file path of the manifest.
	 * @return <code>true</code> if the manifest file is correct.
	 *         <code>false</code> if not.
	 */
	public static boolean validateManifestFile(String manifest) {
		ManifestParser ps = new ManifestParser();
		try {
			FileInputStream fs = new FileInputStream(manifest);
			byte buf[] = new byte[fs.available()];
			fs.read(buf);
			fs.close();
			ps.parseManifest(buf, true);

		} catch (IOException e) {
			return false;
		}
		if (null == ps.getRootName()
				|| !(ps.getRootName()).endsWith("manifest")) {
			return false;
		}
		// Verifies namespace URI
		if (null == ps.getNamespaceUri()
				|| !ps.getNamespaceUri().equalsIgnoreCase(
						"urn:BDA:bdmv;manifest")) {
			return false;
		}
		// Verifies orgid
		String org = ps.getOrgId();
		if (null == org || !org.startsWith("0x") || (10 != org.length())) {
			return false;
		}
		String orgid = org.substring(2).toLowerCase();
		MainXletContext context = MainXletContext.current();
		String curOrgid = String.format("%08x", context.getOrgId());

		if (false == curOrgid.equalsIgnoreCase(orgid)) {
			if (debugEnabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("The value of <orgID> attribute (= ")
						.append(Long.parseLong(orgid, 16))
						.append(")isn't equal to the orgid of the current inserted disc(= ")
						.append(context.getOrgId()).append(").");
				// [TO DO] Logs error...
			}
			return false;
		}

		// Verifies discId
		String discId = ps.getDiscId();
		if (null == discId || (false == discId.startsWith("0x"))
				|| (34 != discId.length())) {
			return false;
		}

		boolean isValid = true;
		pendingFiles.clear();
		// Check internal contents.
		ArrayList infoList = ps.getAssets();
		SignatureVerifier signature = null;
		CertRecord pInfo = null;
		ArrayList certList = ps.getCredentials();
		ArrayList binCertList = context.getPermissionManifest()
				.getBindingUnitCredentials();
		String cacId = null;

		for (int i = 0; i < infoList.size(); i++) {
			isValid = false;
			cacId = null;
			pInfo = (CertRecord) infoList.get(i);

			// BDMV stream files are accepted without a signature check
			if (-1 != pInfo.token.indexOf("BDMV/STREAM/")) {
				isValid = true;

			} else {
				// Files whose name starts with the orgId are accepted.
				if (pInfo.label.toLowerCase().startsWith(orgid)) {
					isValid = true;
				} else {
					if (-1 != pInfo.priority) {
						// Search certificate records in each sig-bd file and
						// verify based on different type of data record.
						for (int cn = 0; cn < certList.size(); cn++) {
							signature = (SignatureVerifier) certList.get(cn);
							if (signature.keyIndex == pInfo.priority) {
								cacId = signature.digest;
								break;
							}
						}
						// Only the BINDING-UNIT credentials are searched.
						ArrayList certNodeList = binCertList;

						for (int cn = 0; cn < certNodeList.size(); cn++) {
							signature = (SignatureVerifier) certNodeList.get(cn);
							if (signature.dataList.contains(pInfo.label)) {
								try {
									signature.setDigest(cacId);
									signature.clearCache();
									isValid = signature.verify(
											context.getOrgId(),
											context.getAppId(), context);
									// After a found file is verified, it's no
									// need to verify other file records.
									break;
								} catch (Exception e) {
									// Logs corresponding error message.
									Logger2.printStackTrace(e.getStackTrace());
								}
							}
						}
					}
				}
				if (isValid) {
					// If it passes the verification, place the newly checked
					// file into pending list.
					pendingFiles.put(pInfo.token, pInfo.label);
				} else {
					pendingFiles.clear();
					return isValid;
				}

			}
		}

		return isValid;
	}

	// Perform integrity check for a file
	public static boolean checkIntegrity(String file) {
		if (0 == verifiedFiles.size()) {
			// No checked file is kept
			return true;
		}
		boolean isCheck = true;

		String key = null;
		String value = null;
		for (Iterator it = verifiedFiles.keySet().iterator(); it.hasNext();) {
			key = it.next().toString();
			value = verifiedFiles.get(key).toString();
			if (-1 != file.indexOf(key) || -1 != file.indexOf(value)) {
				if (debugEnabled) {
					new StringBuffer().append("<").append(file)
							.append("> is used first time").toString();
				}
				// Remove checked file from list
				it.remove();

				isCheck &= vfsHelper.checkIntegrity(file);

			}
		}
		if (!isCheck) {
			if (debugEnabled) {
				new StringBuffer().append("CheckIntergrity Fail:<")
						.append(file).append(">, returnToDiscPackage")
						.toString();
			}
			verifiedFiles.clear();
			vfsHelper.updateAndStartTitle(true);
		}
		return isCheck;

	}

	/**
	 * Determines access right to the specified file which is located in a
	 * persistent storage or BINDING-UNIT storage.
	 * 
	 * @param appId
	 *            An AppID is the combination of OID and AID
	 *            (appId=(OID<<16)|AID)
	 * @param file
	 *            A complete directed path of the specified file.
	 * @param needRead
	 *            Indicates read access control.
	 * @param needWrite
	 *            Indicates write access control.
	 * @return <code>true</code> if the access right is granted for the
	 *         specified file, otherwise <code>false</code>.
	 */
	public static boolean checkFileAccess(AppID appId, String file,
			boolean needRead, boolean needWrite) {
		// Read and write together: each must be granted on its own
		if (true == needRead && true == needWrite) {
			return checkFileAccess(appId, file, true, false) && checkFileAccess(appId, file, false, true);
		}
		// Normalizes file path
		file = file.replace('\\', '/');
		if (file.startsWith(File.separator)) {
			file = file.substring(1);

		}
		if (file.endsWith(File.separator)) {
			file = file.substring(0, file.length() - 1);
		}
		String root = StringUtil.tokenize(
				System.getProperty("bluray.bindingunit.root"), File.separator)[0];
		int oid = appId.getOID();
		String oidHex = Integer.toHexString(oid);
		// Get optimal access path
		String discId = BDJTitleInfoHelper.getDiscIdHash();
		String bufId = discId;
		String org = oidHex;
		String[] id = new String[4];
		String[] accessBUPath = new String[4];
		for (int i = 0; i < 4; i++) {

			id[i] = Long.toHexString(Long.parseLong(bufId.substring(i << 3, i + 1 << 3), 16));

		}
		for (int i = 0; i < 4; i++) {
			accessBUPath[i] = org;
			for (int j = 0; j < 4 - i; j++) {
				accessBUPath[i] += File.separator + id[j];
			}
		}

		// On Disc Read Access
		if (true == needRead) {
			for (int i = 0; i < 4; i++) {
				if (true == file.startsWith(root + File.separator
						+ accessBUPath[i])) {
					return true;
				}
			}
			// ORG
			if (true == file.startsWith(root + File.separator + oidHex)) {
				return true;
			}
			// Read an entire on disc binding unit file
			if (true == root.startsWith(file)) {
				return true;
			}
			if (file.length() > root.length() + 1) {
				// On Disc Read Access
				file = file.substring(root.length() + 1);
				return checkStorageAccess(1, appId.getOID(), appId.getAID(), file, "read");
			}

			// Write Access
		} else {
			if (true == needWrite) {
				// Prevent from BUMF under bd_mv
				String bumf = oidHex + File.separator + new BigInteger(
						discId, 16).toString(16) + File.separator;
				if (true == (file.toLowerCase().endsWith(bumf + "bumf.xml") || file
						.toLowerCase().endsWith(bumf + "bumf.sf"))) {
					throw new SecurityException(
							"Application shall not be able to directly create or overwrite <"
									+ bumf
									+ "bumf.xml and bumf.sf>!(Spec Part 3-1, Section 5.7)\n");
				}
				// check file storage access
				for (int i = 0; i < 4; i++) {
					if (true == file.startsWith(root + File.separator
							+ accessBUPath[i])) {
						return true;
					}
				}
				// ORG
				if (true == file.startsWith(root + File.separator + oidHex)) {
					return true;
				}
				if (file.length() > root.length() + 1) {
					file = file.substring(root.length() + 1);
				} else {
					return false;
				}

				return checkStorageAccess(1, appId.getOID(), appId.getAID(),
						file, "write");
			}

		}

		return false;
	}

	public static boolean checkStorageAccess(int storageType, int orgId,
			int appId, String file, String accessType) {

		if (debugEnabled) {

			new StringBuffer().append("StorageType(").append(storageType)
					.append("),OrgID(").append(orgId).append("),AppID(")
					.append(appId).append("),File(").append(file)
					.append("),Action(").append(accessType).append(")")
					.toString();
		}

		// Verifies the specified file
		MainXletContext context = MainXletContext.current();
		if (null == context) {
			return false;
		}
		ManifestParser ps = context.getPermissionManifest();
		if (null == ps) {
			return false;
		}
		ArrayList certList = null;
		String rootPath = null;
		switch (storageType) {
		case 1:
			certList = ps.getBindingUnitCredentials();
			rootPath = System.getProperty("bluray.bindingunit.root");
			break;
		case 2:
			certList = ps.getPersistentFileCredentials();
			rootPath = System.getProperty("dvb.persistent.root");
			break;
		}

		String org = (null == ps.getOrgId()) ? null : ps.getOrgId().substring(2);
		if (null == ps.getOrgId()
				|| (context.getOrgId() != (int) Long.parseLong(org, 16))) {
			return false;
		}
		// verify cert node
		SignatureVerifier signature = null;
		boolean result = false;
		for (int cn = 0; cn < certList.size(); cn++) {
			signature = (SignatureVerifier) certList.get(cn);
			ArrayList flies = signature.dataList;
			for (int fn = 0; fn < flies.size(); fn++) {
				if (file.equalsIgnoreCase((String) flies.get(fn))) {
					if (accessType.equalsIgnoreCase("read")&&"true".equalsIgnoreCase((String)signature.nameList.get(fn))) {
                      result=true;
					}else if(accessType.equalsIgnoreCase("write")&&"true".equalsIgnoreCase(
                                           (String) signature.typeList.get(fn))){
                      result=true;
					}
					if (true == result) {

						try {
							// Clears cached data before verifying
							signature.clearCache();
							result = signature.verify(orgId, appId, context);
							break;

						} catch (Exception e) {
							// Logs corresponding error message.
							result=false;
							Logger2.printStackTrace(e.getStackTrace());
						}
					}
					// A File will be found only once from permission element
					break;

				}
			}
		}
		// Creates Dirs where permission is granted.
		File dirs = new File(rootPath + file).getParentFile();
		if (true == result) {
			if (false == dirs.exists()) {
				dirs.mkdirs();
			}
		}
		return result;
	}

	/**
	 * Computes the digest of an array of bytes.
	 * 
	 * @param input
	 *            The byte array which the digest is calculated.
	 * @param algorithm
	 *            The algorithm will be used.
	 * @return The digest result of the input byte array.
	 */
	public static String computeDigest(byte input[], String algorithm) {
		if ((null == input) || (0 == input.length)) {
			return null;
		}

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// Logs error
			Logger2.printStackTrace(e.getStackTrace());
		}

		input = md.digest(input);
		String result = StringUtil.toHex(input);
		return result;
	}

	/**
	 * Gets storage type of the specified file.
	 * 
	 * @param path
	 *            The absolute path of the specified file.
	 * @return The storage type of the specified file. Valid value is:
	 *         <ul>
	 *         <li>1 - BINDING-UNIT</li>
	 *         <li>2 - PERSISTENT</li>
	 *         <li>3 - BACKUP</li>
	 *         <li>4 - UNKNOWN</li>
	 *         </ul>
	 */
	public static int storageTypeOf(String path) {
		if (path.startsWith(vfsHelper.getStorageRoot(1))) {
			return 1;
		} else if (path.startsWith(vfsHelper.getStorageRoot(2))) {
			return 2;
		} else if (path.startsWith(vfsHelper.getStorageRoot(3))) {
			return 3;
		} else {
			return 4;
		}
	}

	/**
	 * Gets the object which maintains the specified signature file.
	 * 
	 * @param input
	 *            The byte array of the signature file.
	 * @return The object which parsed from signature file and maintained
	 *         corresponding information.
	 */
	public static Settings parseSignatureFile(byte input[]) {
		ConfigParser fp = null;
		if ((null == input) || (0 == input.length)) {
			return null;
		}
		fp = new ConfigParser(new ByteArrayInputStream(input));
		Settings signature = fp.settings;
		return signature;
	}

	/**
	 * Gets the filename of the specified signature file.
	 * 
	 * @param orgId
	 *            The orgId of the BD-J application which is originated from.
	 * @param appId
	 *            The appId of the BD-J application which is originated from.
	 * @return The specified signature filename; If not found the signature
	 *         filename, here, it will return <code>null</code>;
	 */
	public static String findSignatureFile(final int orgId, final int appId) {

		String signaturePath = null;
		String parentPath = AppsDatabaseHelper.getDocrDirectory(appId);
		String bdjFolder = AppsDatabaseHelper.getAppBaseDirectory(orgId, appId);
		bdjFolder = StringUtil.tokenize(bdjFolder, File.separator)[0];

		signaturePath = parentPath + bdjFolder + File.separator + "META-INF";
		File sigFile = new File(signaturePath);

		if ((null == sigFile) || (null == sigFile.list())) {
			return null;
		}
		final String[] paths = sigFile.list();

		// Gets the filename of the signature file in Capitalized.
		String fn = null;
		for (int i = 0; i < paths.length; i++) {
			fn = paths[i].toUpperCase();
			if ((12 == fn.length()) && fn.startsWith("SIG-BD")
					&& fn.endsWith(".RSA")) {
				fn = signaturePath + File.separator + fn;
				return fn;
			}

		}

		return null;
	}

	/**
	 * Commits all of the pending files and put them into checked file list.
	 */
	public static void commitPendingFiles() {

		if (false == DiscSecurityChecker.transactional) {
			return;
		}

		verifiedFiles.clear();
		verifiedFiles.putAll(pendingFiles);
		pendingFiles.clear();
	}

	/**
	 * Clears the list of pending files.
	 */
	public static void clearPendingFiles() {
		pendingFiles.clear();
	}

	/**
	 * Checks whether specified AID indicates that it is used for persistent
	 * file access or BINDING-UNIT file access.
	 * 
	 * @param aid
	 *            A 2-byte AID. (0x0~0x3fff ---> 0/ Binding unit file access)
	 *            (0x4000~0x7fff ---> 1/ Persistent file access)
	 * @return <code>false</code> if the AID is used for binding unit
	 *         storage access; <code>true</code> if the AID is used for
	 *         persistent storage access.
	 */
	public static boolean isPersistentAppId(int aid) {
		if ((aid > -1) && (aid < 16384)) {
			return false;
		} else if ((16384 <= aid) && (aid < 32768)) {
			return true;
		} else {
			throw new SecurityException();
		}
	}

	/**
	 * Sets the transaction flag.
	 * 
	 * @param mark
	 *            Indicating the flag is changed to the specified value or not.
	 *            <code>true</code> to enable the transaction.
	 *            <code>false</code> to disable the transaction.
	 */
	public static void setTransactional(boolean mark) {
		DiscSecurityChecker.transactional = mark;
	}

	/**
	 * Gets the absolute path with application AID directory for persistent or
	 * backup the specified file.
	 * 
	 * @param path
	 *            The absolute path of the specified file.
	 * @return The absolute path of the specified file with application AID
	 *         directory.
	 */
	public static String resolveAppPath(String path) {

		// Get storage roots of PERSISTENT, BACKUP storages.
		String persistentRoot = BDJVFSHelper.getInstance().getStorageRoot(2);

		String backupRoot = BDJVFSHelper.getInstance().getStorageRoot(3);
		String root = null;
		// Get host root directory.
		int storageType = 0;
		if ((null != backupRoot) && path.startsWith(persistentRoot)) {
			storageType = 2;
			root = persistentRoot;
		}
		if ((null != backupRoot) && path.startsWith(backupRoot)) {
			storageType = 3;
			root = backupRoot;
		}
		if (root == null) {
			return null;
		}

		// Get AID
		String aid;
		String appIdPath = null;
		AppContext.getInstance();
		if ((aid = AppContext.getAppIdString()) == null) {
			return null;
		}
		// Checks to verify which certificate is robust, if the certificate is
		// OK, it will create the certificate ID with SHA-1 algorithm as AID.
		try {
			String certAid = getCertificateHash(storageType, root, path);
			if (null != certAid) {
				aid = certAid;
			}
		} catch (Exception e) {
			// Falls back to the application's AID.
		}
		appIdPath = aid;
		String relPath = null;
		String absPath = null;
		try {
			relPath = path.substring(root.length());
		} catch (Exception e) {
			return null;

		}
		// Produces access path for current application.
		absPath = root + File.separator + appIdPath + relPath;
		absPath = StringUtil.normalizePath(absPath);
		return absPath;
	}

	/**
	 * Gets the certificate ID of the first matched certificate which is verified
	 * can acquired to access the specified file accordingly to permission
	 * element in PERSISTENT or BINDING-UNIT storage.
	 * 
	 * @param type
	 *            Storage type of the specified file which located at.
	 * @param rootStr
	 *            The storage root of the specified file which located at.
	 * @param path
	 *            Absolute path of the specified file.
	 * @return The certificate ID of the first matched certificate, if found
	 *         no corresponding or the credentials cannot be read, it will
	 *         return <code>null</code> here.
	 * @throws Exception
	 *             if the certificate or its digest cannot be obtained.
	 */
	private static String getCertificateHash(int type, String rootStr,
			String path) throws Exception {
		final MainXletContext context = MainXletContext.current();
		if (null == context) {
			return null;
		}
		ManifestParser ps = null;
		if ((ps = context.getPermissionManifest()) == null) {
			return null;
		}
		ArrayList certList = null;

		try {
			if (2 == type) {
				certList = ps.getPersistentFileCredentials();
			} else {
				certList = ps.getBindingUnitCredentials();
			}
		} catch (Exception e) {
			// Logs corresponding error
			Logger2.printStackTrace(e.getStackTrace());
			return null;
		}
		if (certList == null) {
			return null;
		}

		if (!(rootStr.endsWith(File.separator))) {
			rootStr += File.separator;
		}

		// Scans all verifier records from corresponding type.
		ArrayList fileList = null;
		SignatureVerifier sv = null;
		for (int i = 0; i < certList.size(); i++) {
			// Gets data file namelist of current verifier.
			sv = (SignatureVerifier) certList.get(i);
			fileList = sv.dataList;
			for (int j = 0; j < fileList.size(); j++) {
				if (path.equals(rootStr + fileList.get(j))) {
					X509Certificate certificate = sv.getCertificate(context);

					MessageDigest md = MessageDigest.getInstance("SHA1");
					byte certArray[] = certificate.getEncoded();
					byte aid[] = md.digest(certArray);
					return StringUtil.toHex(aid);
				}
			}
		}
		return null;
	}

}
