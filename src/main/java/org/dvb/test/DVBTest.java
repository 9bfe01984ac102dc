/*
 * Reports conformance test outcomes from an xlet. log and prompt write to the logger, and prompt
 * also shows a message box. terminate records a final result in the log and appends it to a file
 * in the persistent storage area of the current organisation. Each public method first checks the
 * current xlet context and drops the call when the context is missing or disposed. The private
 * constructor leaves only static use.
 */
package org.dvb.test;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger;
import com.prinerex.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.dvb.application.AppID;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;

public class DVBTest {
	/**
	 * Control code to indicate test failure<BR>
	 * 
	 * pass/fail/untested/unresolved
	 */
	public static final int FAIL = -1;

	/**
	 * Control code to indicate test failure due to an unsupported optional
	 * part.<BR>
	 * 
	 * not support optional syntax
	 */
	public static final int OPTION_UNSUPPORTED = -2;

	/**
	 * Control code to indicate human intervention required to confirm expected
	 * test result.<BR>
	 * 
	 * need manual intervention to determine the result
	 */
	public static final int HUMAN_INTERVENTION = -3;

	/**
	 * Control code to indicate an inability to complete required test<BR>
	 * 
	 * internal errors
	 */
	public static final int UNRESOLVED = -4;

	/**
	 * Control code to indicate that the test has not been run
	 */
	public static final int UNTESTED = -5;

	/**
	 * Control code to indicate test pass<BR>
	 * 
	 * pass/fail/untested/unresolved
	 */
	public static final int PASS = 0;

	/**
	 * Writes "[BDJTestLog]" directly followed by the id, a space and the status, so log("A1",
	 * PASS) produces "[BDJTestLog]A1 0".
	 */
	public static void log(String assertId, int assertStatus) throws IOException {
		if(isContextDisposed()) {
			com.prinerex.Logger2.error("the xlet context context has been disposed, log ignored: "+assertId + ", " + assertStatus);
			return;
		}
		Logger.log("[BDJTestLog]" + assertId + " " + assertStatus);

	}

	/**
	 * Same format as the int overload, with the status text appended exactly as given.
	 */
	public static void log(String assertId, String assertStatus)
			throws IOException {
		if(isContextDisposed()) {
			com.prinerex.Logger2.error("the xlet context context has been disposed, log ignored: "+assertId + ", " + assertStatus);
			return;
		}
		Logger.log("[BDJTestLog]" + assertId + " " + assertStatus);
	}

	public static void prompt(String msg, int controlCode, String control)
			throws IOException {
		if(isContextDisposed()) {
			com.prinerex.Logger2.error("[DVBTest] the xlet context context has been disposed, prompt ignored: "+msg + ", " + controlCode + ", " + control);
			return;
		}

		// Extra line for the message box; it stays empty for every control code other than 5.
		String str2 = "";
		switch (controlCode) {
		// Code 5 means control holds a decimal key code, parsed as a long and narrowed to int; a
		// non-numeric string throws NumberFormatException before anything is logged or shown.
		case 5:
			long l = Long.parseLong(control);
			int keyCode = (int) l;
			HEventRepresentation representation = HRcCapabilities
					.getRepresentation(keyCode);
			String keyStr = null;
			if (representation != null) {
				keyStr = representation.getString();
			} else {
				keyStr = "keycode(" + keyCode + ")";
			}
			str2 = "JTD-200: to press [" + keyStr + "]\n";
			break;
		}
		Logger.log(msg + " PROMPT MESSAGE " + controlCode + " " + control);
		CUtil.showWinMessageBox("DVBTest.prompt", msg + "\n"
				+ "control code: " + controlCode + "\n" + "message: " + control
				+ "\n" + str2);
	}

	public static void terminate(String assertId, int assertStatus)
			throws IOException {
		if(isContextDisposed()) {
			com.prinerex.Logger2.error("the xlet context context has been disposed, log result ignored: "+assertId + ", " + assertStatus);
			return;
		}


		// Maps each status constant to a label; any other value, such as 1, becomes "UNKNOWN
		// CONDITION". For A1 with PASS the log line is "[BDJTestResult]A1 PASSED :0".
		String stInterpretation;
		switch (assertStatus) {
		case 0: {
			stInterpretation = "PASSED";
			break;
		}
		case -1: {
			stInterpretation = "FAILED";
			break;
		}
		case -2: {
			stInterpretation = "OPTION UNSUPPOTED";
			break;
		}
		case -3: {
			stInterpretation = "HUMAN INTERVENTION";
			break;
		}
		case -4: {
			stInterpretation = "UNRESOLVED";
			break;
		}
		case -5: {
			stInterpretation = "UNTESTED";
			break;
		}
		default: {
			stInterpretation = "UNKNOWN CONDITION";
			break;
		}
		}
		Logger
				.log("[BDJTestResult]" + assertId + " " + stInterpretation
						+ " :" + assertStatus);

		// File work runs between enterMiddleWare and leaveMiddleWare. The finally block runs leave
		// on every exit, including the early return when the persistent root property is unset.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {

			String filePath;
			if (null == System.getProperty("dvb.persistent.root"))
				return;
			final String strPath = System.getProperty("dvb.persistent.root");
			// Results go under a directory named by the organisation id in lowercase hex, so org
			// id 4660 gives root/1234; the result of mkdirs is not checked.
			filePath = strPath + File.separator
					+ Integer.toHexString(MainXletContext.current().getOrgId());

			File file = new File(filePath);
			file.mkdirs();
			String strOut;
			filePath += (File.separator + "DVBTestOutput.txt");
			// Appends one line "id#status", e.g. "A1#-1", after any earlier results.
			strOut = assertId + "#" + assertStatus;
			OutputStream os = new FileOutputStream(filePath, true);
			PrintStream ps = new PrintStream(os);
			ps.println(strOut);
			ps.close();

			{
				AppID appid = null;
				FileAccessPermissions allFalsePermissions = new FileAccessPermissions(true, true,true,true,true,true);
				java.util.Date certificateFalsePermissions = null;
				int dataType = 1;

				// Tags the output file with an AppID built from the current org and app ids, the
				// permissions built above, a null date and data type 1.
				int pid = MainXletContext.current().getOrgId();
				int oid = MainXletContext.current().getAppId();
				appid = new AppID(pid, oid);
				FileAttributes fileAttrib = new FileAttributes(appid,
						certificateFalsePermissions, allFalsePermissions,
						dataType);
				FileAttributes.setFileAttributes2(filePath, fileAttrib);
			}

		} catch (Exception e) {
			// Failures in the file step are logged as a stack trace and not rethrown, so callers
			// never get an IOException from it.
			com.prinerex.Logger2.printStackTrace(e.getStackTrace());
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
	}
	
	/**
	 * Returns true, after logging, when there is no current context or it is disposed. Callers
	 * then log their own message as well.
	 */
	private static boolean isContextDisposed() {
		MainXletContext context = MainXletContext.current();
		if(context == null || context.isDisposed()) {
			com.prinerex.Logger2.error("the context is already disposed: "+context);
			return true;
		}
		return false;
	}

	private DVBTest() {
	}
}
