/*
 * Holds a persistent-storage file's owner, expiration date, access permissions and priority, and
 * stores them in a per-organisation text file named CLAPDA.attr under the dvb.persistent.root
 * property. getFileAttributes and setFileAttributes check the path and the read or write
 * permission, then call getFileAttributes2 or setFileAttributes2. Those map the path and read or
 * rewrite the record file through readAttributeLines and writeAttributeLines. Each line holds a
 * fixed-width attribute string, a tab, and the mapped path. A file with no line gets default
 * attributes, written on first read.
 */
package org.dvb.io.persistent;

import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.MainXletContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.dvb.application.AppID;

/**
 * 文件属性 BD-J
 */
public class FileAttributes {

	public FileAttributes(AppID appID, Date date, FileAccessPermissions fileAccessPermissions, int priority) {
		this.owner = appID;
		this.expirationDate = date;
		this.permissions = fileAccessPermissions;
		this.priority = priority;
	}
	
	/**
	 * Leaves owner null; setFileAttributes fills it in from the current Xlet before saving.
	 */
	FileAttributes(Date date, FileAccessPermissions fileAccessPermissions, int priority){
		this.expirationDate = date;
		this.permissions = fileAccessPermissions;
		this.priority = priority;
	}

	public Date getExpirationDate() {
		return this.expirationDate;
	}

	public AppID getOwner() {
		return this.owner;
	}

	public FileAccessPermissions getPermissions() {
		return this.permissions;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setExpirationDate(Date date) {
		this.expirationDate = date;
	}

	public void setOwner(AppID appID) {
		this.owner = appID;
	}

	public void setPermissions(FileAccessPermissions fileAccessPermissions) {
		this.permissions = fileAccessPermissions;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * The path is normalised to the platform separator first. The bare root is refused with
	 * SecurityException, and a path outside APDA or a missing file gives IOException.
	 */
	public static FileAttributes getFileAttributes(File file) throws IOException {
		String path = file.getPath().replace('\\', File.separatorChar);
		if (path.equals(File.separator)) {
			throw new SecurityException();
		} else if (!path.startsWith(File.separatorChar + "APDA")) {
			throw new IOException();
		} else {
			BDJSecurityManager.getInstance().checkRead(path);
			if (file.exists()) {
				FileAttributes attributes = null;

				// A missing or unreadable record is not an error here: the IOException is
				// swallowed and defaults are used instead.
				try {
					attributes = getFileAttributes2(path);
				} catch (IOException e) {
					;
				}

				if (attributes == null) {
					MainXletContext xletContext = MainXletContext.current();
					// Defaults are: owned by the current Xlet, no expiration, priority 1
					// (PRIORITY_LOW). Writing them back lets later reads find the same record.
					FileAccessPermissions permissions = new FileAccessPermissions(false, false, false, false, true, true);
					attributes = new FileAttributes(new AppID(xletContext.getOrgId(), xletContext.getAppId()), (Date)null, permissions, 1);
					setFileAttributes2(path, attributes);
				}

				return attributes;
			} else {
				throw new IOException();
			}
		}
	}


	public static FileAttributes getFileAttributes2(String path) throws IOException {
		String mappedPath = sun.io.FileMapper.getMappedPath(new File(path));
		int lastSeparator = mappedPath.lastIndexOf(File.separatorChar);
		if (lastSeparator < 0) {
			throw new IOException();
		} else {
			// The record file is chosen by the current Xlet's organisation id in hex, e.g. orgId
			// 26 gives the directory 1a under the root.
			String rootDir = System.getProperty("dvb.persistent.root") + File.separator +
					       Integer.toHexString(MainXletContext.current().getOrgId());
			LinkedList ll = readAttributeLines(new File(rootDir + File.separatorChar + "CLAPDA.attr"));

			String attrStr = null;


			for (Iterator iterator = ll.iterator(); iterator.hasNext();) {
				String line = (String)iterator.next();
				// A line with no tab gives tabIndex -1, so the whole line is compared with the
				// path.
				int tabIndex = line.indexOf("\t");
				String linePath = line.substring(tabIndex + 1);
				if (linePath.equals(mappedPath)) {
					attrStr = line.substring(0, tabIndex);
					break;
				}
			}

			if (attrStr == null) {
				throw new IOException();
			} else {
				AppID appID;
				// Fixed layout: chars 0-8 hold the org id and 8-12 the app id, both in hex; 12-18
				// hold the permissions string; 18 holds a single priority digit; the rest is the
				// expiration in milliseconds or the text null. A value of 0 or less also means no
				// expiration.
				appID = new AppID((int)Long.parseLong(attrStr.substring(0, 8), 16), (int)Long.parseLong(attrStr.substring(8, 12), 16));
				FileAccessPermissions filePermissions = new FileAccessPermissions(false, false, false, false, true, true);
				filePermissions.setPermissionsString(attrStr.substring(12, 18));
				long parsedPriority = Long.parseLong(attrStr.substring(18, 19));
				int filePriority = (int)parsedPriority;
				Date expiration = null;
				String expirationStr = attrStr.substring(19);
				if (!expirationStr.equals("null")) {
					long expirationTime = Long.parseLong(expirationStr);
					if (expirationTime > 0L) {
						expiration = new Date(expirationTime);
					}
				}

				return new FileAttributes(appID, expiration, filePermissions, filePriority);
			}
		}
	}

	/**
	 * Accepts either separator before APDA without normalising. A null owner is set, on the
	 * caller's object, to the current Xlet before the write check.
	 */
	public static void setFileAttributes(FileAttributes fileAS, File file) throws IOException {
		if(!file.getPath().startsWith("/APDA") && !file.getPath().startsWith("\\APDA")) {
			throw new IOException();
		} else {
			if(fileAS.getOwner() == null) {
				MainXletContext context = MainXletContext.current();
				fileAS.setOwner(new AppID(context.getOrgId(), context.getAppId()));
			}

			BDJSecurityManager.getInstance().checkWrite(file.getPath());
			setFileAttributes2(file.getPath(), fileAS);
		}
	}

	public static void setFileAttributes2(String path, FileAttributes attributes) throws IOException {
		File file = new File(path);
		path = sun.io.FileMapper.getMappedPath(file);
		StringBuffer record = new StringBuffer("");
		// Builds the same fixed-width record that getFileAttributes2 parses. Hex ids are
		// left-padded with zeros, e.g. org 0x1a becomes 0000001a and app 0x5 becomes 0005.
		String hex = Integer.toHexString(attributes.getOwner().getOID());
		int length = hex.length();

		while(length < 8) {
			record.append('0');
			++length;
		}

		record.append(hex);
		hex = Integer.toHexString(attributes.getOwner().getAID());
		length = hex.length();

		while(length < 4) {
			record.append('0');
			++length;
		}

		record.append(hex);
		record.append(attributes.getPermissions().getPermissionsString());
		record.append(Integer.toString(attributes.getPriority()));
		if(attributes.getExpirationDate() == null) {
			record.append("null");
		} else {
			record.append(Long.toString(attributes.getExpirationDate().getTime()));
		}

		int lastSeparator = path.lastIndexOf(File.separatorChar);
		if(lastSeparator < 0) {
			throw new IOException();
		} else {
			// Here the directory comes from the owner's org id rather than from the current
			// Xlet's.
			String rootDir = System.getProperty("dvb.persistent.root") + File.separator + Integer.toHexString(attributes.getOwner().getOID());
			record.append("\t");
			record.append(path);
			LinkedList lines = readAttributeLines(
					new File(rootDir + File.separatorChar + "CLAPDA.attr"));
			Iterator iterator = lines.iterator();

			// Only the first line for the same mapped path is removed. The new record goes at the
			// end, and the whole file is rewritten each time.
			while(iterator.hasNext()) {
				String line = (String)iterator.next();
				int pathStart = line.indexOf("\t") + 1;
				if(line.substring(pathStart).equals(path)) {
					iterator.remove();
					break;
				}
			}

			lines.add(record.toString());
			writeAttributeLines(new File(rootDir + File.separatorChar + "CLAPDA.attr"), lines);
		}
	}


	/**
	 * A missing file yields an empty list. File access runs between enterMiddleWare and
	 * leaveMiddleWare, and the finally block keeps them paired even on failure.
	 */
	private static LinkedList readAttributeLines(File file) throws IOException {
		LinkedList lines = new LinkedList();
		BDJSecurityManager.getInstance().enterMiddleWare();

		try {
			if(file.exists()) {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(file));
					String line = reader.readLine();

					while(line != null) {
						lines.add(line);
						line = reader.readLine();
					}

					reader.close();
				} catch (IOException e) {
					throw new IOException();
				}
			}
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}

		return lines;
	}


	/**
	 * An empty list writes nothing and leaves any existing file as it is. Otherwise the file is
	 * truncated and one line is printed per entry.
	 */
	private static void writeAttributeLines(File file, LinkedList linkedList) throws IOException {
		if(linkedList.size() != 0){
			BDJSecurityManager.getInstance().enterMiddleWare();

			try {
				PrintWriter pw = new PrintWriter(new FileWriter(file));
				Iterator iterator = linkedList.iterator();

				while(iterator.hasNext()) {
					String line = (String)iterator.next();
					pw.println(line);
				}

				pw.close();
			} catch (IOException e) {
				throw new IOException();
			} finally {
				BDJSecurityManager.getInstance().leaveMiddleWare();
			}

		}
	}




	private FileAccessPermissions permissions;
	private Date expirationDate;
	private AppID owner;
	private int priority;
	/**
	 * Priority values are 1 low, 2 medium and 3 high; the stored form keeps one character.
	 */
	public static final int PRIORITY_HIGH = 3;
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_MEDIUM = 2;
}
