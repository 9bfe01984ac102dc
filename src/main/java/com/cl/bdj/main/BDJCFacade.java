/*
 * Turns integer-coded commands from the host player into BD-J runtime actions. executeCommand
 * switches on the code to start, stop, pause or reset applications, forward input and status, set
 * proxy properties and check storage signatures. Codes 6, 7, 9 and 21 are wrapped in CommandEvent
 * objects, posted to the secondary queue and run later by callEvent. initBDJ (code 0) has to run
 * first, because it looks up the image-cache method and creates the root scene. Before a title
 * starts, verifyNetworkCertificate decides online capability once per disc id. It may park on the
 * BDJOption lock until a code 21 command brings the user's answer.
 */
package com.cl.bdj.main;

import com.britetec.PlayerManager;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJMessageHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.DiscSecurityChecker;
import com.cl.bdj.security.OnlineCertificate;
import com.cl.bdj.security.OnlineSignature;
import com.cl.bdj.security.RevocationList;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;
import com.prinerex.SharedStringHolder;
import com.prinerex.Logger2;
import com.event.UserInputDispatcher;
import com.event.TrackedEvent;
import com.event.LockWatcher;
import com.event.EventQueue;
import com.ralvavia.ScreenConfigurator;
import com.cyvotor.notify.ServiceManagerImpl;

import java.awt.BDJBackdoor;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import org.bluray.bdplus.StatusListener;
import org.bluray.ti.DiscManager;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;

public final class BDJCFacade
{
	/**
	 * Set by notifyAddMouseListener. Cleared when code 5 starts a title with no active
	 * applications. While it is false, code 11 rejects every event type containing MOUSE.
	 */
	private static boolean mouseListenerAdded = false;
	/**
	 * Holds one stack trace per mouse-listener registration. It also serves as the lock guarding
	 * both this list and mouseListenerAdded.
	 */
	private static ArrayList xletStackTrace = new ArrayList();
	/**
	 * Static method of sun.awt.ToolkitImageCache, found by reflection in initBDJ. It stays null if
	 * that lookup fails, and then invokeClearImageCache only logs an error.
	 */
	private static Method ClearImageCache = null;
	private static boolean enableMemMonitor = false;
	/**
	 * Maps a disc id to the verdict string "true" or "false", so that each checked disc is
	 * verified only once per process.
	 */
	private static final HashMap verdMap = new HashMap();
	/**
	 * Monitor on which verifyNetworkCertificate waits and which a code 21 CommandEvent notifies.
	 * It is created in the static initializer so it exists before either can use it.
	 */
	private static Object BDJOption;
	
	/**
	 * Code 4 returns the active application count, code 11 returns -1 or the dispatcher's result,
	 * and code 22 returns 0 or -1. Every other code, including unknown ones, returns 0. Arguments
	 * are read with toString and then parsed, so a missing entry or non-numeric text throws out of
	 * this method.
	 */
	public static int executeCommand(final int cmdName, final Object[] cmdParam) {
		switch (cmdName) {
			case 0: {
				initBDJ();
				break;
			}
			case 1: {
				if (DebugConfig.isPaintEnabled()) {
					final String s = "[Start - exitAll] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				AppContext.getInstance().exitAll();
				if (DebugConfig.isPaintEnabled()) {
					final String s2 = "[End - exitAll] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				// exitAll is expected to end every application, so a remaining count is only
				// logged. The image cache is then cleared unconditionally.
				if (0 != AppContext.getInstance().getActiveAppCount()) {
					Logger2.error("There are " + AppContext.getInstance().getActiveAppCount() + " active apps, should all die after exitAll()");
				}
				invokeClearImageCache();
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 2: {
				AppContext.getInstance().prepareStop();
				// Video is deactivated after prepareStop and before stopApps runs.
				if (true == AppContext.getInstance().isVideoActive()) {
					BDJMediaControlHelper.getInstance().activateVideo(false, false);
				}
				AppContext.getInstance().stopApps();
				if (0 != AppContext.getInstance().getActiveAppCount()) {
					invokeClearImageCache();
				}
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 3: {
				if (DebugConfig.isPaintEnabled()) {
					final String s3 = "[Start - exitTitle] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				AppContext.getInstance().exitTitle();
				if (DebugConfig.isPaintEnabled()) {
					final String s4 = "[End - exitTitle] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				if (0 != AppContext.getInstance().getActiveAppCount()) {
					invokeClearImageCache();
				}
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 4: {
				return AppContext.getInstance().getActiveAppCount();
			}
			case 5: {
				// Arguments are, in order: title number, cache flag (only 1 means true) and BDJO
				// name.
				final int title = Integer.parseInt(cmdParam[0].toString());
				final boolean cacheFlag = 1 == Integer.parseInt(cmdParam[1].toString());
				final String bdjoName = cmdParam[2].toString();
				try {
					// Runs before initTitle so that the online-capability property and
					// CertifiedNetwork are set first. It may block this call until the user
					// answers.
					verifyNetworkCertificate();
				}
				catch (Exception ex) {
					new StringBuffer().append("Why exception <").append(ex).append(">occurs!").toString();
				}
				// When a title starts with no running applications, earlier mouse-listener
				// registrations are forgotten.
				if (0 == AppContext.getInstance().getActiveAppCount()) {
					synchronized (BDJCFacade.xletStackTrace) {
						BDJCFacade.xletStackTrace.clear();
						BDJCFacade.mouseListenerAdded = false;
					}
				}
				if (DebugConfig.isPaintEnabled()) {
					final String s6 = "[Start - initTitle] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				AppContext.getInstance().initTitle(title, cacheFlag, bdjoName);
				if (DebugConfig.isPaintEnabled()) {
					final String s7 = "[End - initTitle] - Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
				}
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 6:
			case 7:
			case 9:
			case 21: {
				// These codes are not executed here. They run when the secondary queue invokes
				// CommandEvent.callEvent, so this call returns at once.
				EventQueue.postToSecondaryQueue(new CommandEvent(cmdName, cmdParam));
				break;
			}
			case 8: {
				// The status value reaches listeners later, through StatusEvent.callEvent.
				AppContext.getInstance().postEvent(new StatusEvent(Integer.parseInt(cmdParam[0].toString())), -1L);
				break;
			}
			case 10: {
				AppContext.getInstance().pauseApps();
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 11: {
				// Arguments are event type, detail, key code and modifiers. Tracing is controlled
				// by DebugConfig.isFullScreen and is switched off for MOUSE MOVE events.
				final String eventType = cmdParam[0].toString();
				final String detail = cmdParam[1].toString();
				final int code = Integer.parseInt(cmdParam[2].toString());
				final int modifiers = Integer.parseInt(cmdParam[3].toString());
				boolean b = DebugConfig.isFullScreen();
				// Mouse events are dropped until an application has registered a mouse listener
				if (!BDJCFacade.mouseListenerAdded && -1 != eventType.indexOf("MOUSE")) {
					if (b) {
						new StringBuffer().append("Title# ").append(BDJTitleInfoHelper.getCurrentTitleNumber()).append(", Application support MouseEvent = ").append(BDJCFacade.mouseListenerAdded).toString();
					}
					return -1;
				}
				if (eventType.equals("MOUSE MOVE")) {
					b = false;
				}
				if (b) {
					new StringBuffer().append("start send event, ").append(eventType).append(",").append(detail).append(",").append(code).append(",").append(modifiers).toString();
				}
				return UserInputDispatcher.getInstance().dispatchKey(eventType, detail, code, modifiers);
			}
			case 12: {
				AppContext.reset();
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 13: {
				AppContext.getInstance().resumeApps();
				if (BDJCFacade.enableMemMonitor) {}
				break;
			}
			case 14: {
				AppContext.updateTime(Long.parseLong(cmdParam[0].toString()));
				break;
			}
			case 15: {
				// The first value is parsed as a long and then narrowed to an int, so anything
				// outside the int range wraps.
				PlayerManager.getInstance().postEvent((int)Long.parseLong(cmdParam[0].toString()), Long.parseLong(cmdParam[1].toString()), Long.parseLong(cmdParam[2].toString()));
				break;
			}
			case 16: {
				final int int4 = Integer.parseInt(cmdParam[0].toString());
				BDJVFSHelper.getInstance().setVFSState(int4);
				// State 1 also commits pending files and starts a separate thread to refresh
				// service info, so this case returns without waiting for that refresh.
				if (1 == int4) {
					DiscSecurityChecker.commitPendingFiles();
					new Thread(new Runnable() {
						public final void run() {
							ServiceManagerImpl.refreshServices();
						}
					}, "Updating ServiceInfo ...").start();
				}
				break;
			}
			case 17: {
				// Host and port are stored exactly as given. The standard java.net HTTP handler
				// reads these properties for later connections, and codes 18 and 19 do the same
				// for HTTPS and SOCKS.
				System.setProperty("http.proxyHost", cmdParam[0].toString());
				System.setProperty("http.proxyPort", cmdParam[1].toString());
				break;
			}
			case 18: {
				System.setProperty("https.proxyHost", cmdParam[0].toString());
				System.setProperty("https.proxyPort", cmdParam[1].toString());
				break;
			}
			case 19: {
				System.setProperty("socksProxyHost", cmdParam[0].toString());
				System.setProperty("socksProxyPort", cmdParam[1].toString());
				break;
			}
			case 20: {
				if (0 == AppContext.getInstance().getActiveAppCount()) {
					invokeClearImageCache();
				}
				java.net.UnknownHosts.clear();
				break;
			}
			case 22: {
				final String manifestFile = cmdParam[0].toString();
				final String sigFile = cmdParam[1].toString();
				final int status = BDJVFSHelper.getInstance().checkVFSStatus(manifestFile, sigFile);
				if (DebugConfig.isCacheEnabled()) {
					new StringBuffer().append("VerifyBUMF = ").append(status).toString();
				}
				// Only status 0 counts as success; any other status maps to -1.
				if (0 == status) {
					return 0;
				}
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Synchronized, so concurrent calls run one after another. The steps go in this order:
	 * reflective lookup, AppContext.init, backdoor, root scene, storage roots, then
	 * AppContext.reset. The memory monitor starts only when both isSafeMode and isPaintEnabled are
	 * true.
	 */
	public static synchronized void initBDJ() {
		// setAccessible(true) lets later reflective calls skip access checks. Any exception is
		// logged and leaves ClearImageCache null.
		try {
			(BDJCFacade.ClearImageCache = Class.forName("sun.awt.ToolkitImageCache").getMethod("ClearImageCache", (Class<?>[])null)).setAccessible(true);
		}
		catch (Exception ex) {
			Logger2.error(ex.getMessage());
			Logger2.printStackTrace(ex.getStackTrace());
		}
		AppContext.init();
		new BDJBackdoor();
		BDRootScene.create();
		BDJVFSHelper.getInstance().getStorageRoots();
		AppContext.reset();
		BDJCFacade.enableMemMonitor = DebugConfig.isSafeMode();
		if (!BDJCFacade.enableMemMonitor) {
			return;
		}
		if (DebugConfig.isPaintEnabled()) {
			// The thread builds a free-memory string every second, ignores interrupts and never
			// ends.
			new Thread(new Runnable() {
				public final void run() {
					while (true) {
						final String s = "Current Free Mem = " + Runtime.getRuntime().freeMemory() + "\n";
						try {
							Thread.sleep(1000L);
						}
						catch (InterruptedException ex) {}
					}
				}
			}, "MemMonitor").start();
		}
	}
	
	/**
	 * System.load expects an absolute path to a native library file.
	 */
	public static void initNativeLib(final String s) {
		System.load(s);
	}
	
	public static X509Certificate[] loadCertificateFile() {
		return AppContext.loadCertificates();
	}
	
	/**
	 * Records the caller's stack and enables mouse events for code 11. The trace elements are
	 * turned into strings only when DebugConfig.isFullScreen is true.
	 */
	public static void notifyAddMouseListener(final StackTraceElement[] array) {
		synchronized (BDJCFacade.xletStackTrace) {
			BDJCFacade.mouseListenerAdded = true;
			BDJCFacade.xletStackTrace.add(array);
		}
		if (DebugConfig.isFullScreen()) {
			for (int i = 0; i < array.length; ++i) {
				array[i].toString();
			}
		}
	}
	
	public static void setJavaRootPath(final String value) {
		SharedStringHolder.setValue(value);
	}
	
	/**
	 * Reuses a cached verdict when one exists for the disc id. Otherwise only the four disc types
	 * tested below are checked and cached; any other type leaves b false without a cache entry, so
	 * it is evaluated again on every title start.
	 */
	private static void verifyNetworkCertificate() {
		boolean b = false;
		final String currentDiscId = BDJTitleInfoHelper.getCurrentDiscId();
		if (BDJCFacade.verdMap.containsKey(currentDiscId)) {
			b = new Boolean(BDJCFacade.verdMap.get(currentDiscId).toString());
		}
		else {
			final int discType = BDJVFSHelper.getInstance().getDiscType();
			if (65536 == discType || 131072 == discType || 64 == discType || 16384 == discType) {
				String storageRoot;
				// If storage root 1 is not yet known, the roots are re-read once to fill it in.
				if (null == (storageRoot = BDJVFSHelper.getInstance().getStorageRoot(1))) {
					BDJVFSHelper.getInstance().getStorageRoots();
					storageRoot = BDJVFSHelper.getInstance().getStorageRoot(1);
				}
				// Ensures a trailing slash so the CERTIFICATE paths can be appended directly.
				if (!storageRoot.endsWith("/")) {
					storageRoot = new StringBuffer().append(storageRoot).append("/").toString();
				}
				final File[] array = { new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/online.crt").toString()), new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/online.sig").toString()), new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/online.crl").toString()), new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/app.discroot.crt").toString()) };
				// Each file falls back to the BACKUP subfolder when it is missing at the primary
				// path.
				if (!array[0].exists()) {
					array[0] = new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/BACKUP/online.crt").toString());
				}
				if (!array[1].exists()) {
					array[1] = new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/BACKUP/online.sig").toString());
				}
				if (!array[2].exists()) {
					array[2] = new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/BACKUP/online.crl").toString());
				}
				if (!array[3].exists()) {
					array[3] = new File(new StringBuffer().append(storageRoot).append("CERTIFICATE/BACKUP/app.discroot.crt").toString());
				}
				// The File array only serves this existence test. The actual reads go through
				// readCertificateBytes, which applies the same BACKUP fallback. app.discroot.crt
				// plays no part in the test.
				if (array[0].exists() || array[1].exists() || array[2].exists()) {
					try {
						final OnlineCertificate onlineCertificate = new OnlineCertificate(readCertificateBytes("online.crt"));
						final OnlineSignature onlineSignature = new OnlineSignature(readCertificateBytes("online.sig"));
						// The signature is checked against the disc-root certificate bytes and the
						// online certificate's public key. Only when that succeeds is the serial
						// number looked up in the revocation list, and any exception leaves b
						// false.
						if (onlineSignature.verify(readCertificateBytes("app.discroot.crt"), onlineCertificate.getPublicKey())) {
							b = !new RevocationList(readCertificateBytes("online.crl")).isRevoked(onlineCertificate.getSerialNumber());
						}
					}
					catch (Exception ex) {
						Logger2.printStackTrace(ex.getStackTrace());
					}
				}
				else {
					// With no online certificate files present, the verdict comes from
					// BDJMessageHelper.isReady.
					b = BDJMessageHelper.getInstance().isReady();
				}
				// Stored as a string and read back through new Boolean(String), which is true only
				// for "true", ignoring case.
				BDJCFacade.verdMap.put(currentDiscId, new Boolean(b).toString());
			}
		}
		if (b) {
			System.setProperty("aacs.bluray.online.capability", "YES");
			BDJSecurityManager.CertifiedNetwork = true;
		}
		else {
			System.setProperty("aacs.bluray.online.capability", "NO");
			BDJSecurityManager.CertifiedNetwork = false;
			// Skipped once UserApproveNetwork is true, so an approval given earlier suppresses the
			// prompt. In this class that flag is set only by code 21.
			if (!BDJSecurityManager.UserApproveNetwork) {
				// Blocks until the user's answer arrives through command 21
				synchronized (BDJCFacade.BDJOption) {
					BDJTitleInfoHelper.notifyInvalidOnlineCertificate();
					try {
						// wait releases the BDJOption monitor, which lets the code 21 CommandEvent
						// enter its synchronized block and call notify.
						BDJCFacade.BDJOption.wait();
					}
					catch (InterruptedException ex2) {
						Logger2.printStackTrace(ex2.getStackTrace());
					}
				}
			}
		}
	}
	
	/**
	 * Calls the method found by initBDJ as a static method with no arguments. Failures are logged
	 * and swallowed.
	 */
	private static final void invokeClearImageCache() {
		if (null == BDJCFacade.ClearImageCache) {
			Logger2.error("Method \"ClearImageCache\" is null");
			return;
		}
		try {
			BDJCFacade.ClearImageCache.invoke(null, (Object[])null);
		}
		catch (Exception ex) {
			Logger2.error(ex.getMessage());
			Logger2.printStackTrace(ex.getStackTrace());
		}
	}
	
	/**
	 * Returns the file's bytes or null. With root "/mnt/bd" and "online.crt", it tries
	 * "/mnt/bd/CERTIFICATE/online.crt" and then "/mnt/bd/CERTIFICATE/BACKUP/online.crt". The
	 * buffer is sized by available() and filled by a single read.
	 */
	private static final byte[] readCertificateBytes(final String s) {
		String s2 = BDJVFSHelper.getInstance().getStorageRoot(1);
		if (null == s2) {
			BDJVFSHelper.getInstance().getStorageRoots();
			s2 = BDJVFSHelper.getInstance().getStorageRoot(1);
		}
		if (!s2.endsWith("/")) {
			s2 = new StringBuffer().append(s2).append("/").toString();
		}
		final String string = new StringBuffer().append(s2).append("CERTIFICATE/").toString();
		byte[] array = null;
		try {
			final FileInputStream fileInputStream = new FileInputStream(new StringBuffer().append(string).append(s).toString());
			fileInputStream.read(array = new byte[fileInputStream.available()]);
			fileInputStream.close();
		}
		catch (Exception ex) {}
		// A null array means the primary file could not be opened, so the BACKUP copy is tried
		// next.
		if (null == array) {
			try {
				final String string2 = new StringBuffer().append(string).append("BACKUP/").toString();
				final FileInputStream fileInputStream2 = new FileInputStream(new StringBuffer().append(string2).append(s).toString());
				fileInputStream2.read(array = new byte[fileInputStream2.available()]);
				fileInputStream2.close();
			}
			catch (Exception ex2) {}
		}
		return array;
	}
	
	/**
	 * These package-level accessors let the nested CommandEvent reach the private state and
	 * helpers.
	 */
	static boolean isDebugEnabled() {
		return BDJCFacade.enableMemMonitor;
	}
	
	static void clearImageCache() {
		invokeClearImageCache();
	}
	
	/**
	 * Does nothing when n or n2 is 0, when no root scene exists, or when
	 * BDRootScene.applyScreenSize(true) returns false. Configuration failures are logged, not
	 * thrown.
	 */
	static void applyResolution(final int n, final int n2, final int n3, final int n4) {
		if (n != 0 && n2 != 0 && BDRootScene.getInstance() != null && BDRootScene.applyScreenSize(true)) {
			try {
				ScreenConfigurator.configureScreen(HScreen.getDefaultHScreen(), n, n2, n3, n4, false);
			}
			catch (SecurityException ex) {
				Logger2.printStackTrace(ex.getStackTrace());
			}
			catch (HPermissionDeniedException ex2) {
				Logger2.printStackTrace(ex2.getStackTrace());
			}
			catch (HConfigurationException ex3) {
				Logger2.printStackTrace(ex3.getStackTrace());
			}
		}
	}
	
	static Object getApprovalLock() {
		return BDJCFacade.BDJOption;
	}
	
	/**
	 * All members are static, so no instances are created.
	 */
	private BDJCFacade() {
	}
	
	static {
		BDJCFacade.enableMemMonitor = false;
		BDJCFacade.BDJOption = new Object();
	}
	
	/**
	 * Delivers one status value to every element of the current MainXletContext scenes list, cast
	 * to StatusListener, while holding that list's monitor.
	 */
	private static final class StatusEvent implements TrackedEvent
	{
		private final int status;
		
		public StatusEvent(final int status) {
			this.status = status;
		}
		
		public final void callEvent() {
			synchronized (MainXletContext.current().scenes) {
				final ArrayList secondaryStatusSubscribers = MainXletContext.current().scenes;
				for (int i = 0; i < secondaryStatusSubscribers.size(); ++i) {
					((StatusListener)secondaryStatusSubscribers.get(i)).receive(this.status);
				}
			}
		}
		
		/**
		 * Holds no resources, so there is nothing to release.
		 */
		public final void release() {
		}
	}
	
	/**
	 * Carries a deferred command code and its arguments for the secondary queue. callEvent acts on
	 * codes 6, 7, 9 and 21 only, and release drops the argument array.
	 */
	private static final class CommandEvent implements LockWatcher
	{
		private Object[] args = null;
		private final int cmd;
		
		public CommandEvent(final int cmd, final Object[] args) {
			this.cmd = cmd;
			this.args = args;
		}
		
		public final void callEvent() {
			switch (this.cmd) {
				case 6: {
					Logger2.debug(this.args[0].toString());
					break;
				}
				case 7: {
					final int int1 = Integer.parseInt(this.args[0].toString());
					// The disc change is announced before the image cache is cleared.
					DiscManager.notifyDiscChange(int1);
					clearImageCache();
					if (isDebugEnabled()) {}
					break;
				}
				case 9: {
					// Four integers are read. applyResolution acts only when the first two are
					// nonzero.
					final int int2 = Integer.parseInt(this.args[0].toString());
					final int int3 = Integer.parseInt(this.args[1].toString());
					final int int4 = Integer.parseInt(this.args[2].toString());
					final int int5 = Integer.parseInt(this.args[3].toString());
					if (isDebugEnabled()) {
						new StringBuffer().append("Execute notifyResolutionChange(), resX:").append(int2).append(", resY:").append(int3).toString();
					}
					applyResolution(int2, int3, int4, int5);
					if (isDebugEnabled()) {}
					break;
				}
				case 21: {
					// Any value other than 1 withholds approval. In either case notify wakes one
					// waiting verifyNetworkCertificate, which then returns with CertifiedNetwork
					// left false.
					BDJSecurityManager.UserApproveNetwork = (1 == Integer.parseInt(this.args[0].toString()));
					synchronized (getApprovalLock()) {
						getApprovalLock().notify();
					}
					break;
				}
			}
		}
		
		public final void release() {
			this.args = null;
		}
	}
}
