/*
 * Manages the lifecycle of one BD-J application, identified by an organisation id and application
 * id, for callers in the global context. Commands such as load, init, start, pause, resume and
 * destroy first wait briefly for the previous runner command and read appState. They then either
 * build the runtime and send the command to the runner thread, or report the outcome through
 * changeState. changeState updates appState under stateLock and sends an AppStateChangeEvent to
 * registered listeners. initRuntime and teardownRuntime create and dispose the cached JARs, thread
 * group, runner thread and xlet context. release then drops them under stateLock, so changeState
 * and release never interleave.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.BDRootScene;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.CertificateChain;
import com.cl.bdj.security.DiscSecurityChecker;
import com.prinerex.Assert;
import com.prinerex.ListenerContainer;
import com.prinerex.Logger2;
import com.prinerex.ThreadControlBase;
import com.event.UserInputDispatcher;
import com.cyritra.signing.JarCache;
import com.config.ManifestParser;
import com.config.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.DVBJProxy;

/**
 * Proxy for one application, keyed by (orgId, appId). The runtime (class loader, thread group,
 * runner thread) exists only between initRuntime and release; outside that window runtimeState is
 * null and appState is NOT_LOADED.
 */
final class BDJAppProxy {
    /**
     * Evaluated once at class load. It gates the optional debug logging in changeState,
     * initRuntime, teardownRuntime and the thread helpers.
     */
    private static final boolean logEnabled = DebugConfig.isNetworkAllowed();
    private final int bindType;
    /**
     * Built once by the constructor. initRuntime and teardownRuntime each walk this array and
     * derive the same cache directory per "jar:file:/" entry, so JARs acquired at start are the
     * ones released at teardown.
     */
    private final String[] classPathUrls;
    private final int appId;
    /**
     * Non-null only between initRuntime and release. Most accessors log and return null or false
     * while it is null.
     */
    private RuntimeState runtimeState = null;
    private int appState;
    /**
     * This is a separate monitor from this object's own lock. changeState takes it without being
     * synchronized on this. release's finally block takes it, so a state change never sees a
     * half-cleared runtime.
     */
    private Object stateLock;
    private final String basePath;
    private final String appName;
    /**
     * Holds the AppStateChangeEventListener instances. changeState feeds every reported
     * transition, failed or not, to them.
     */
    private final EventDispatcher listeners;
    private final int orgId;
    /**
     * Holds the class names returned by JarCache.acquireJar for the current runtime. It is cleared
     * and refilled by initRuntime and read by isSharedClass and loadPermissions. Each access
     * synchronizes on the set itself.
     */
    private final HashSet sharedClassNames;

    public final void addStateListener(AppStateChangeEventListener listener) {
        this.listeners.put(listener);
    }

    /**
     * Must be called from the global context: MainXletContext.current() returning non-null trips
     * the assertion. sync selects between waiting here for the runner and handing it a NotifyInfo.
     */
    public final synchronized void destroyXlet(boolean sync) {
        if(MainXletContext.current() != null) {
            Assert.assertTrueMessage(false, "this function must be called from the global context");
        }

        // Gives a pending runner command up to 1000 ms to finish before the state is read, so the
        // state does not change under this call.
        this.waitForCompletion(1000);
        int state = this.appState;
        // With no runtime, changeState leaves appState alone because runtimeState is null, but
        // listeners still receive a non-failed NOT_LOADED to DESTROYED event.
        if(state == AppProxy.NOT_LOADED) {
            this.changeState(state, AppProxy.DESTROYED, false);
            return;
        } else if(state == AppProxy.DESTROYED) {
            this.changeState(state, AppProxy.DESTROYED, true);
            return;
        } else {
            boolean succeeded;
            // Synchronous path: after sending, it waits up to another 1000 ms for the runner, then
            // records DESTROYED itself. This happens even if sendDestroy returned false.
            if(sync) {
                succeeded = this.runtimeState.runner.sendDestroy(sync, state, null);
                this.runtimeState.runner.awaitCompletion(1000);
                this.changeState(state, AppProxy.DESTROYED, false);
            } else {
                // Asynchronous path: no changeState is called here. A NotifyInfo bound to this
                // proxy goes with the request instead.
                NotifyInfo notifyInfo = new NotifyInfo(this);
                succeeded = this.runtimeState.runner.sendDestroy(sync, state, notifyInfo);
            }

            // Input focus is cleared in both paths, before the send result is checked.
            UserInputDispatcher.getInstance();
            UserInputDispatcher.setFocused(null);
            if(!succeeded) {
                Logger2.error("destroyXlet() failed");
                return;
            }

            return;
        }
    }

    public final int getAppId() {
        return this.appId;
    }

    public final int getBindType() {
        return this.bindType;
    }

    public final ClassLoader getClassLoader() {
        if(this.runtimeState == null) {
            Logger2.error("AppProxy runtime state object == null");
            return null;
        }

        return this.runtimeState.runner.getClassLoader();
    }

    public final String getName() {
        return this.appName;
    }

    public final int getOrgId() {
        return this.orgId;
    }

    public final String[] getPermittedClassPath() {
        String[] classPath = null;
        if(this.runtimeState == null) {
            Logger2.error("AppProxy runtime state object == null");
        } else {
            classPath = this.runtimeState.classPath;
        }

        return classPath;
    }

    public final int getAppState() {
        return this.appState;
    }

    public final XletThreadGroup getThreadGroup() {
        XletThreadGroup threadGroup = null;
        if(this.runtimeState == null) {
            Logger2.error("AppProxy runtime state object == null");
        } else {
            threadGroup = this.runtimeState.threadGroup;
        }

        return threadGroup;
    }

    /**
     * Prefers the state held by the runner's XletRunnerContext while a runtime exists. Otherwise
     * it falls back to appState, which is NOT_LOADED after release.
     */
    public final int getState() {
        int state;
        if(this.runtimeState != null && this.runtimeState.context != null) {
            state = this.runtimeState.context.state;
        } else {
            state = this.appState;
        }

        return state;
    }

    public final MainXletContext getXletManager() {
        if(this.runtimeState == null) {
            if(logEnabled) {
                Logger2.error("error, the AppProxy runtime state object is null");
            }

            return null;
        }

        return this.runtimeState.xletManager;
    }

    /**
     * From NOT_LOADED the runtime is built before sendInit. From LOADED the existing runtime is
     * reused. Any other state only logs, and no listener is told.
     */
    public final synchronized void initXlet() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        NotifyInfo notifyInfo = new NotifyInfo(this);
        if(state == AppProxy.NOT_LOADED) {
            this.initRuntime();
            this.runtimeState.runner.sendInit(state, notifyInfo);
            return;
        } else if(state == DVBJProxy.LOADED) {
            this.runtimeState.runner.sendInit(state, notifyInfo);
            return;
        } else {
            Logger2.error(new StringBuffer().append("wrong app state when calling initXlet(): ").append(state).toString());
            return;
        }
    }

    public final boolean isVerified() {
        boolean verified;
        if(this.runtimeState == null) {
            Logger2.error("AppProxy runtime state object == null");
            verified = false;
        } else {
            verified = this.runtimeState.verified;
        }

        return verified;
    }

    /**
     * Reads the control code from the applications database. 1 maps to true and 2 to false. Any
     * other value fails an assertion and yields false.
     */
    public final boolean isAutoStart() {
        boolean autoStart;
        int controlCode = AppsDatabaseHelper.getAppControlCode(this.orgId, this.appId);
        if(controlCode == 1) {
            autoStart = true;
        } else if(controlCode == 2) {
            autoStart = false;
        } else {
            Assert.assertTrueMessage(false, "unknown app control code");
            autoStart = false;
        }

        return autoStart;
    }

    /**
     * Called with class names; true only for names recorded by the latest initRuntime from the
     * acquired JARs.
     */
    public final boolean isSharedClass(String name) {
        synchronized(this.sharedClassNames) {
            return this.sharedClassNames.contains(name);
        }
    }

    /**
     * Only NOT_LOADED leads to a load: the runtime is built and sendLoad is queued with a
     * NotifyInfo.
     */
    public final synchronized void loadXlet() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        // Any other state is reported to listeners as a failed transition to LOADED, and nothing
        // is sent to the runner.
        if(state != AppProxy.NOT_LOADED) {
            Logger2.error(new StringBuffer().append("wrong app state when calling loadXlet(): ").append(state).toString());
            this.changeState(state, DVBJProxy.LOADED, true);
            return;
        } else if(state == AppProxy.NOT_LOADED) {
            this.initRuntime();
            NotifyInfo notifyInfo = new NotifyInfo(this);
            this.runtimeState.runner.sendLoad(state, notifyInfo);
            return;
        } else {
            return;
        }
    }

    /**
     * Needs a live runtime, because results are stored on runtimeState.xletManager. It always ends
     * by calling loadSecurityFile.
     */
    public final void loadPermissions() {
        URL permUrl = this.findPermissionUrl();
        byte[] permData = null;
        String entryName = null;
        if(null != permUrl) {
            // The entry name is the part after "!/". For example,
            // "jar:file:/a.jar!/com/x/bluray.Main.perm" gives "com/x/bluray.Main.perm".
            int separatorIndex = permUrl.toString().indexOf("!/");
            entryName = permUrl.toString().substring(separatorIndex + 2);
        }

        // A file whose entry name is in sharedClassNames is not read. When no permission file was
        // found, entryName is null, contains is false, and readBytes(null) returns null.
        synchronized(this.sharedClassNames) {
            if(!this.sharedClassNames.contains(entryName)) {
                permData = readBytes(permUrl);
            }
        }

        // The same bytes are parsed twice: once into permission settings and once as a manifest.
        if(null != permData) {
            this.runtimeState.xletManager.setPermissionSettings(DiscSecurityChecker.parseSignatureFile(permData));
            ManifestParser manifestParser = new ManifestParser();
            manifestParser.parseManifest(permData, true);
            this.runtimeState.xletManager.setPermissionManifest(manifestParser);
        } else {
            Settings settings = new Settings();
            this.runtimeState.xletManager.setPermissionSettings(settings);
        }

        this.loadSecurityFile();
    }

    /**
     * If no signature file is found for this organisation and application, the security context is
     * left unset.
     */
    public final void loadSecurityFile() {
        String signatureFile = DiscSecurityChecker.findSignatureFile(this.orgId, this.appId);
        if(null != signatureFile) {
            try {
                CertificateChain certificateChain = new CertificateChain(signatureFile);
                this.runtimeState.xletManager.setSecurityContext(certificateChain);
                return;
            } catch(Exception e) {
                Logger2.printStackTrace(e.getStackTrace());
                return;
            }
        }

        return;
    }

    /**
     * Records the transition to 1 where the state permits, then tears the runtime down. release
     * afterwards puts appState back to 2.
     */
    public final synchronized void destroy() {
        this.waitForCompletion(1000);
        int state = this.appState;
        if(state == AppProxy.NOT_LOADED) {
            Logger2.error("wrong app state : NOT_LOADED");
        } else if(state == AppProxy.DESTROYED) {
            Logger2.debug("the app is already destroyed");
        } else {
            this.changeState(state, AppProxy.DESTROYED, false);
        }

        // The runtime is released whatever state was found above, including a NOT_LOADED state
        // that still holds a runtime.
        if(null != this.runtimeState) {
            this.release();
            return;
        } else {
            StringBuffer buffer = new StringBuffer();
            Logger2.debug(buffer.append("the BD-J app has already released: ").append(this.appName).toString());
            return;
        }
    }

    /**
     * Nothing is sent to the runner here; only the recorded state moves from STARTED to PAUSED.
     */
    public final synchronized void notifyPaused() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        // In any other state the call is only logged, and listeners receive no event.
        if(this.appState != AppProxy.STARTED) {
            StringBuffer buffer = new StringBuffer();
            Logger2.error(buffer.append("wrong app state when calling notifyPaused(): ").append(this.appState).toString());
        } else {
            this.changeState(state, AppProxy.PAUSED, false);
        }
    }

    /**
     * Only a STARTED application receives sendPause. Every other state is reported as a failed
     * change to PAUSED.
     */
    public final synchronized void pauseXlet() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        if(MainXletContext.current() != null) {
            Assert.assertTrueMessage(false, "this function must be called from the global context");
        }

        if(state == AppProxy.STARTED) {
            NotifyInfo notifyInfo = new NotifyInfo(this);
            this.runtimeState.runner.sendPause(state, notifyInfo);
        } else {
            Logger2.error(new StringBuffer().append("wrong app state when calling pauseXlet(): ").append(state).toString());
            this.changeState(state, AppProxy.PAUSED, true);
        }
    }

    /**
     * The finally block runs even when teardownRuntime throws and the catch returns, so
     * runtimeState is always cleared and appState always returns to 2. On success teardownRuntime
     * has already nulled runner, context and xletManager, which is why each field is null-checked
     * here.
     */
    public final synchronized void release() {
        if(null == this.runtimeState) {
            return;
        }

        int state = this.appState;
        // A state other than DESTROYED is only logged; the teardown below still runs.
        if(state != AppProxy.DESTROYED) {
            StringBuffer buffer = new StringBuffer();
            Logger2.error(buffer.append("in release(), the app shall be in DESTROYED state, app state: ").append(state).toString());
        }

        // Any Throwable from teardown is logged. The finally block then clears whatever
        // teardownRuntime had not reached yet.
        try {
            this.teardownRuntime();
        } catch(Throwable t) {
            Logger2.printStackTrace(t.getStackTrace());
            return;
        } finally {
            // All clearing happens under stateLock, so changeState cannot see runtimeState
            // non-null and appState stale at the same time.
            synchronized(this.stateLock) {
                RuntimeState state2 = this.runtimeState;
                // On a failed teardown the runner, context or thread group may still be set, which
                // is why each one is checked before use.
                if(null != state2.runner) {
                    state2.runner.release();
                }

                state2.runner = null;
                state2.classPath = null;
                if(null != state2.context) {
                    state2.context.reset();
                }

                if(null != state2.threadGroup) {
                    state2.threadGroup.clearContext();
                }

                state2.threadGroup = null;
                state2.context = null;
                state2.xletManager = null;
                this.runtimeState = null;
                this.appState = AppProxy.NOT_LOADED;
            }
        }
    }

    public final void removeStateListener(AppStateChangeEventListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Only a PAUSED application receives sendResume. Every other state is reported to listeners as
     * a failed change to STARTED.
     */
    public final synchronized void resumeXlet() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        if(MainXletContext.current() != null) {
            Assert.assertTrueMessage(false, "this function must be called from the global context");
        }

        if(state == AppProxy.PAUSED) {
            NotifyInfo notifyInfo = new NotifyInfo(this);
            boolean started = this.runtimeState.runner.sendResume(state, notifyInfo);
            if(!started) {
                Logger2.error("startXlet() failed");
            }
        } else {
            Logger2.error(new StringBuffer().append("wrong app state when calling resumeXlet(): ").append(state).toString());
            this.changeState(state, AppProxy.STARTED, true);
        }
    }

    /**
     * This is an app-side resume request. It restarts through startXlet using the class path
     * stored on the last start.
     */
    public final synchronized void resumeRequest() {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        if(state == AppProxy.PAUSED) {
            // Re-enters startXlet with the stored class path. This is legal because Java monitors
            // are reentrant, so the lock on this is already held.
            this.startXlet(this.runtimeState.classPath);
        } else {
            StringBuffer buffer = new StringBuffer();
            Logger2.error(buffer.append("wrong app state when calling resumeRequest(): ").append(this.appState).toString());
        }
    }

    /**
     * classPath is stored on the runtime before each sendStart, so resumeRequest and
     * getPermittedClassPath can return it later.
     */
    public final synchronized void startXlet(String[] classPath) {
        this.waitForCompletion(1000);
        int state = this.appState;
        Assert.assertTrueMessage(state == AppProxy.NOT_LOADED || this.runtimeState != null, "wrong app state!!");
        if(MainXletContext.current() != null) {
            Assert.assertTrueMessage(false, "this function must be called from the global context");
        }

        NotifyInfo notifyInfo = new NotifyInfo(this);
        // From NOT_LOADED the runtime is built and the call blocks until the root scene is ready.
        // The scene is shown before the start command is sent.
        if(state == AppProxy.NOT_LOADED) {
            this.initRuntime();
            BDRootScene.awaitReady();
            BDRootScene rootScene = BDRootScene.getInstance();
            rootScene.showOnce();
            this.runtimeState.classPath = classPath;
            this.runtimeState.runner.sendStart(state, notifyInfo);
            this.runtimeState.started = true;
        } else if(state == DVBJProxy.LOADED) {
            this.runtimeState.classPath = classPath;
            this.runtimeState.runner.sendStart(state, notifyInfo);
            this.runtimeState.started = true;
        } else if(state == AppProxy.PAUSED) {
            if(!this.runtimeState.started) {
                this.runtimeState.classPath = classPath;
                this.runtimeState.runner.sendStart(state, notifyInfo);
                this.runtimeState.started = true;
            } else {
                this.changeState(state, AppProxy.STARTED, true);
            }
        } else if(state == AppProxy.STARTED) {
            this.changeState(state, AppProxy.STARTED, true);
        } else if(state == AppProxy.DESTROYED) {
            Logger2.debug("startBDJApp -- this app is already destroyed");
            this.changeState(state, AppProxy.STARTED, true);
        } else {
            StringBuffer buffer = new StringBuffer();
            Logger2.error(buffer.append("wrong app state when calling startXlet(): ").append(state).toString());
            this.changeState(state, AppProxy.STARTED, true);
        }

        if(DebugConfig.isLegacyMode() && this.bindType == 0) {
            new StringBuffer().append("[LogBDFeature] Start Xlet:").append(this.appName).append(", Type is Disc-unbound!\n").toString();
        }

        return;
    }

    /**
     * The new state is stored only when a runtime exists and failed is false. Listeners are
     * notified either way, with failed carried in the event. Example: pauseXlet in LOADED calls
     * this with failed=true, so appState stays LOADED but listeners see LOADED to PAUSED flagged
     * as failed.
     */
    public final void changeState(int oldState, int newState, boolean failed) {
        synchronized(this.stateLock) {
            String result = "failed";
            if(this.runtimeState != null && !failed) {
                this.appState = newState;
                result = "succeeded";
            }

            if(logEnabled) {
                new StringBuffer().append("state change ").append(result).append(" : ").append(this).append(", ").append(oldState).append(" -> ").append(newState).toString();
            }

            // The event needs the AppProxy that the AppsDatabase holds for this id. If the
            // database returns null, no listener is notified.
            AppID id = new AppID(this.orgId, this.appId);
            AppProxy appProxy = AppsDatabase.getAppsDatabase().getAppProxy(id);
            if(null == appProxy) {
                new StringBuffer().append("App-orgID: ").append(this.orgId).append(", App-appID: ").append(this.appId).append(" => getAppProxy(appID) returns null").toString();
            } else {
                AppStateChangeEvent event = new AppStateChangeEvent(id, oldState, newState, appProxy, failed);
                this.listeners.process(event);
            }
        }
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        return buffer.append("BDJAppProxy (").append(this.orgId).append(", ").append(this.appId).append(", ").append(this.appName).append(")").toString();
    }

    /**
     * Snapshots the live threads of the application's thread group. While holding the xlet
     * manager's thread lock, it briefly enters each thread's monitor object, so it returns only
     * after every such monitor has been free.
     */
    public final void blockThreads() {
        RuntimeState state = this.runtimeState;
        if(state == null) {
            if(logEnabled) {
                Logger2.debug("the AppProxy runtime state object is null, the app may be not loaded");
            }

            return;
        }

        XletThreadGroup threadGroup = state.threadGroup;
        if(null == threadGroup) {
            return;
        }

        // enumerate may fill fewer slots than activeCount, leaving nulls, which the loop skips.
        Thread[] threads = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(threads);
        MainXletContext xletManager = state.xletManager;
        if(null == xletManager) {
            return;
        }

        synchronized(xletManager.getThreadLock()) {
            for(int i = 0; i < threads.length; i++) {
                Thread thread = threads[i];
                if(thread != null && thread.isAlive()) {
                    Object threadObject = xletManager.getThreadObject(thread, true);
                    // Only acquires and releases the lock, waiting until the thread lets it go
                    synchronized(threadObject) {
                    }
                }
            }
        }
    }

    /**
     * Resumes every thread in the group and its subgroups. Any Throwable is logged rather than
     * thrown, so teardownRuntime can continue.
     */
    public final void resumeThreadGroup() {
        RuntimeState state = this.runtimeState;
        if(state == null) {
            if(logEnabled) {
                Logger2.debug("the AppProxy runtime state object is null, the app may be not loaded");
            }

            return;
        }

        try {
            this.resumeGroupThreads(state.threadGroup);
            return;
        } catch(Throwable t) {
            Logger2.debug("resumeThreadGroup() throws an exception");
            Logger2.printStackTrace(t.getStackTrace());
            return;
        }
    }

    /**
     * Runs only in debug mode, on a JAR cache directory. It rewrites scenario.txt, keeping only a
     * window of its lines ending in "ACTIVE" and every other line unchanged. The original is kept
     * as scenario_ori.txt.
     */
    private static void filterScenarioFile(String storagePath) {
        File scenarioFile = new File(new StringBuffer().append(storagePath).append(File.separator).append("scenario.txt").toString());
        if(!scenarioFile.exists()) {
            return;
        }

        // A start outside 1 to 1447 falls back to 1.
        int startIndex = CUtil.getRegistryInt("GEMStart", 1);
        if(startIndex < 1 || startIndex > 1447) {
            startIndex = 1;
        }

        // If start exceeds end, start becomes 1447. For example, GEMStart=10 with GEMEnd=5 sets
        // start to 1447, so only an ACTIVE line at position 1447, if it is within the end limit,
        // would be kept.
        int endIndex = CUtil.getRegistryInt("GEMEnd", 1447);
        if(startIndex > endIndex || startIndex > 1447) {
            startIndex = 1447;
        }

        StringBuffer buffer = new StringBuffer();
        // The original is moved aside first, so the filtered output can be written under the
        // original name.
        scenarioFile.renameTo(new File(buffer.append(storagePath).append(File.separator).append("scenario_ori.txt").toString()));
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(new StringBuffer().append(storagePath).append(File.separator).append("scenario.txt").toString()));
            BufferedReader reader = new BufferedReader(new FileReader(new StringBuffer().append(storagePath).append(File.separator).append("scenario_ori.txt").toString()));
            // The counter counts ACTIVE lines only, because && short-circuits. For example, with
            // start 3 and end 5, the 3rd, 4th and 5th ACTIVE lines are written and all other
            // ACTIVE lines are dropped.
            int activeCount = 0;
            String line;
            while(null != (line = reader.readLine())) {
                // Keeps only the ACTIVE lines whose position lies within [startIndex, endIndex]
                if(line.endsWith("ACTIVE") && (startIndex > ++activeCount || activeCount > endIndex)) {
                    continue;
                }

                writer.write(new StringBuffer().append(line).append("\n").toString());
            }

            reader.close();
            writer.close();
            return;
        } catch(IOException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        }
    }

    /**
     * Searches the application's class path for a permission file next to its main class. It tries
     * the "bluray." name first and then the "dvb." name. It returns null when neither exists.
     */
    private URL findPermissionUrl() {
        URL[] urls = new URL[this.classPathUrls.length];
        for(int i = 0; i < urls.length; ++i) {
            try {
                urls[i] = new URL(this.classPathUrls[i]);
            } catch(MalformedURLException e) {
                Logger2.printStackTrace(e.getStackTrace());
            }
        }

        URLClassLoader loader = new URLClassLoader(urls);
        // For a class name "com.x.Main", the directory is "com/x/" and the class is "Main", giving
        // "com/x/bluray.Main.perm" and "com/x/dvb.Main.perm". For a class with no package,
        // lastIndexOf returns -1, so the directory is empty.
        String classPath = AppsDatabaseHelper.getAppClassname(this.orgId, this.appId).replace('.', '/');
        int lastSlash = classPath.lastIndexOf('/');
        String directory = classPath.substring(0, lastSlash + 1);
        String className = classPath.substring(lastSlash + 1);
        String blurayPerm = new StringBuffer().append(directory).append("bluray.").append(className).append(".perm").toString();
        String dvbPerm = new StringBuffer().append(directory).append("dvb.").append(className).append(".perm").toString();
        URL permUrl = loader.findResource(blurayPerm);
        if(null == permUrl) {
            permUrl = loader.findResource(dvbPerm);
        }

        return permUrl;
    }

    /**
     * A null URL yields null. The stream is read in chunks until its end.
     */
    private static byte[] readBytes(URL permUrl) {
        byte[] data = null;
        if(null != permUrl) {
            try {
                InputStream inputStream = permUrl.openConnection().getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int count;
                while((count = inputStream.read(chunk)) != -1) {
                    output.write(chunk, 0, count);
                }
                data = output.toByteArray();
                inputStream.close();
            } catch(IOException e) {
                Logger2.printStackTrace(e.getStackTrace());
            }
        }

        return data;
    }

    /**
     * Builds the runtime that every load, init and start from NOT_LOADED relies on. JARs are
     * acquired from the cache, then the xlet manager, thread group and runner are created, and the
     * runner thread is started. The runner context is filled after the thread is started.
     */
    private void initRuntime() {
        // Names from a previous runtime are dropped before the new JARs are acquired.
        this.sharedClassNames.clear();
        this.runtimeState = new RuntimeState();
        ArrayList classPathList = new ArrayList();
        for(int i = 0; i < this.classPathUrls.length; ++i) {
            String classPathUrl = this.classPathUrls[i];
            // Only "jar:file:/" URLs are cached. Other class path entries do not reach the class
            // path list at all.
            if(classPathUrl.startsWith("jar:file:/")) {
                int bangIndex = classPathUrl.indexOf("!");
                // The five characters ending four before "!" are taken as the JAR id. For example,
                // "jar:file:/mnt/bd/BDMV/JAR/00001.jar!/" gives "00001". teardownRuntime repeats
                // this exact slicing to find the same cache directory.
                String jarId = classPathUrl.substring(bangIndex - 9, bangIndex - 4);
                String cacheDir = new StringBuffer().append(AppsDatabaseHelper.getDocrDirectory(this.appId)).append(jarId).toString();
                String jarPath = classPathUrl;
                if(jarPath.startsWith("file:///")) {
                    jarPath = jarPath.substring(8);
                }

                // Reassigned for each cached JAR, but always from the same application id, so
                // every JAR gets the same value.
                this.runtimeState.verified = DiscSecurityChecker.isPersistentAppId(this.appId);
                // A null result means the JAR was not cached. In that case the JAR adds neither
                // class path entries nor shared class names.
                HashSet classNames = JarCache.acquireJar(jarPath, cacheDir, this.runtimeState.verified);
                if(null != classNames) {
                    // Each cached JAR adds two entries, in order: a file URL into its cache
                    // directory, followed by the original jar URL.
                    classPathList.add(new StringBuffer().append("file://").append(cacheDir).append(classPathUrl.substring(bangIndex + 1)).toString());
                    classPathList.add(this.classPathUrls[i]);
                    synchronized(this.sharedClassNames) {
                        this.sharedClassNames.addAll(classNames);
                    }
                }

                if(DebugConfig.isDebugMode()) {
                    filterScenarioFile(cacheDir);
                }
            }
        }

        if(logEnabled) {
            new StringBuffer().append("Start printing class path for application:OID(").append(this.orgId).append("), AID(").append(this.appId).append(")").toString();
            for(int i = 0; i < classPathList.size(); ++i) {
                new StringBuffer().append("ClassPath<").append(i).append(">:").append(classPathList.get(i)).toString();
            }
        }

        // The xlet manager must exist before the thread group, because the thread group is
        // constructed with it.
        this.runtimeState.xletManager = new MainXletContext(this);
        ThreadGroup parentGroup = MainXletContext.currentThreadGroup();
        this.runtimeState.threadGroup = new XletThreadGroup(parentGroup, new StringBuffer().append("BDJThreadGroup-").append(this.appName).toString(), this.runtimeState.xletManager);
        // Caps application threads at Thread.NORM_PRIORITY (5).
        this.runtimeState.threadGroup.setMaxPriority(5);
        this.runtimeState.context = new XletRunnerContext();
        this.runtimeState.runner = new AppRunner(this.runtimeState.context);
        // The runner thread is placed in the application's own thread group, so teardownRuntime's
        // enumeration of that group includes it.
        this.runtimeState.runnerThread = new Thread(this.runtimeState.threadGroup, this.runtimeState.runner, new StringBuffer().append("XletRunnerThread-").append(this.appName).toString());
        this.runtimeState.runnerThread.start();
        this.runtimeState.xletManager.createQueues();
        this.runtimeState.xletManager.startPaintThread();
        // The accessible paths given to the xlet manager are this built list, not the raw
        // classPathUrls.
        this.runtimeState.context.classPath = (String[]) classPathList.toArray(new String[0]);
        this.runtimeState.xletManager.setAccessiblePaths(this.runtimeState.context.classPath);
        this.runtimeState.context.id = this.appName;
        this.runtimeState.context.context = this.runtimeState.xletManager;
    }

    /**
     * The order matters. Suspended threads are resumed first so they can run to an end. Queues and
     * the runner are stopped, then the remaining group threads are joined, force-stopped and
     * joined again. Finally the group is destroyed and the cached JARs are released.
     */
    private void teardownRuntime() {
        // Threads left suspended could never finish, and the join and stop steps below would then
        // only time out.
        this.resumeThreadGroup();
        this.runtimeState.xletManager.disposeQueues();
        // The runner gets 500 ms to stop. A runner thread still alive afterwards is only logged.
        this.runtimeState.runner.stop(500);
        this.runtimeState.xletManager.dispose();
        this.runtimeState.xletManager = null;
        if(this.runtimeState.runnerThread.isAlive() && logEnabled) {
            Logger2.debug(new StringBuffer().append("the runner thread is still active: ").append(this.runtimeState.runnerThread).toString());
        }

        this.runtimeState.runner.release();
        this.runtimeState.runner = null;
        // ThreadGroup.list prints the group's threads to standard output before they are stopped.
        this.runtimeState.threadGroup.list();
        int activeCount = this.runtimeState.threadGroup.activeCount();
        Thread[] threads = new Thread[activeCount];
        this.runtimeState.threadGroup.enumerate(threads);
        // All threads share one 300 ms budget rather than 300 ms each. For example, if the first
        // join takes 250 ms, the rest share the remaining 50 ms.
        long deadline = System.currentTimeMillis() + 300L;
        for(int i = 0; i < activeCount; i++) {
            Thread thread = threads[i];
            if(thread != null && thread.isAlive()) {
                // The timeout never drops below 1 ms because join(0) would wait forever once the
                // deadline has passed.
                long timeout = Math.max(1L, deadline - System.currentTimeMillis());
                try {
                    thread.join(timeout);
                } catch(InterruptedException e) {
                    Logger2.printStackTrace(e.getStackTrace());
                }
            }
        }

        // Threads still alive after the grace period are stopped through ThreadControlBase.
        for(int i = 0; i < activeCount; i++) {
            Thread thread = threads[i];
            if(thread != null && thread.isAlive()) {
                ThreadControlBase.getInstance().stop(thread);
            }
        }

        // A second shared 300 ms budget lets the stopped threads actually exit before the group is
        // destroyed.
        long stopDeadline = System.currentTimeMillis() + 300L;
        for(int i = 0; i < activeCount; i++) {
            Thread thread = threads[i];
            if(thread != null && thread.isAlive()) {
                long timeout = Math.max(1L, stopDeadline - System.currentTimeMillis());
                try {
                    thread.join(timeout);
                } catch(InterruptedException e) {
                    Logger2.printStackTrace(e.getStackTrace());
                }
            }
        }

        // ThreadGroup.destroy throws IllegalThreadStateException while threads remain, so a group
        // that is not empty is only logged.
        if(!this.runtimeState.threadGroup.isDestroyed()) {
            try {
                this.runtimeState.threadGroup.destroy();
            } catch(IllegalThreadStateException e) {
                if(logEnabled) {
                    Logger2.debug(new StringBuffer().append("failed to destroy thread group, got exception: ").append(e).toString());
                }
            }
        }

        this.runtimeState.context.reset();
        this.runtimeState.context = null;
        // Releases the same cache directories initRuntime acquired. This includes JARs whose
        // acquireJar returned null, since the same URL slicing is repeated here.
        for(int i = 0; i < this.classPathUrls.length; ++i) {
            String classPathUrl = this.classPathUrls[i];
            if(classPathUrl.startsWith("jar:file:/")) {
                int bangIndex = classPathUrl.indexOf("!");
                String jarId = classPathUrl.substring(bangIndex - 9, bangIndex - 4);
                String cacheDir = new StringBuffer().append(AppsDatabaseHelper.getDocrDirectory(this.appId)).append(jarId).toString();
                JarCache.releaseJar(cacheDir);
            }
        }
    }

    /**
     * Reads ThreadGroup's private threads, groups, nthreads and ngroups fields through reflection.
     * If the runtime's ThreadGroup lacks any of them, the error is logged and nothing is resumed.
     */
    private void resumeGroupThreads(ThreadGroup threadGroup) {
        Class threadGroupClass;
        try {
            threadGroupClass = Class.forName("java.lang.ThreadGroup");
        } catch(ClassNotFoundException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        }

        // The reflective reads are bracketed by enterMiddleWare and leaveMiddleWare. The finally
        // block runs leaveMiddleWare even when a catch returns.
        BDJSecurityManager.getInstance().enterMiddleWare();
        Thread[] threads;
        ThreadGroup[] groups;
        int threadCount;
        int groupCount;
        try {
            // Reads the private members of ThreadGroup directly
            Field field = threadGroupClass.getDeclaredField("threads");
            field.setAccessible(true);
            threads = (Thread[]) field.get(threadGroup);
            field = threadGroupClass.getDeclaredField("groups");
            field.setAccessible(true);
            groups = (ThreadGroup[]) field.get(threadGroup);
            field = threadGroupClass.getDeclaredField("nthreads");
            field.setAccessible(true);
            threadCount = ((Integer) field.get(threadGroup)).intValue();
            field = threadGroupClass.getDeclaredField("ngroups");
            field.setAccessible(true);
            groupCount = ((Integer) field.get(threadGroup)).intValue();
        } catch(SecurityException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        } catch(NoSuchFieldException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        } catch(IllegalArgumentException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        } catch(IllegalAccessException e) {
            Logger2.printStackTrace(e.getStackTrace());
            return;
        } finally {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        int subgroupCount;
        ThreadGroup[] subgroups;
        // Threads are resumed while the group's monitor is held. The subgroup array is copied
        // under the same lock, so the recursion below runs outside it.
        synchronized(threadGroup) {
            for(int i = 0; i < threadCount; i++) {
                ThreadControlBase.getInstance().resume(threads[i]);
            }

            subgroupCount = groupCount;
            if(groups != null) {
                subgroups = new ThreadGroup[subgroupCount];
                System.arraycopy(groups, 0, subgroups, 0, subgroupCount);
            } else {
                subgroups = null;
            }
        }

        // Recurses depth-first into each subgroup, resuming its threads in the same way.
        for(int i = 0; i < subgroupCount; i++) {
            this.resumeGroupThreads(subgroups[i]);
        }
    }

    /**
     * Gives the runner up to 1000 ms to finish its current command and logs if it times out.
     * Callers ignore the returned value.
     */
    private boolean waitForCompletion(int timeout) {
        if(this.runtimeState != null && this.runtimeState.runner != null && !this.runtimeState.runner.awaitCompletion(1000)) {
            StringBuffer buffer = new StringBuffer();
            Logger2.error(buffer.append("waitForCompletion( ").append(1000).append(" ) timed out").toString());
        }

        return false;
    }

    /**
     * Only the identifiers and paths are set up here. No runtime exists until initRuntime, so the
     * proxy starts in NOT_LOADED.
     */
    BDJAppProxy(int orgId, int appId) {
        this.appState = AppProxy.NOT_LOADED;
        this.stateLock = new Object();
        this.listeners = new EventDispatcher();
        this.sharedClassNames = new HashSet();
        this.orgId = orgId;
        this.appId = appId;
        // buildClassPath puts "jar:file:/" in front, so the disc JAR directory loses its leading
        // '/': a disc root "/mnt/bd" gives "mnt/bd/BDMV/JAR/".
        String discJarDirectory = new StringBuffer().append(new File(BDJVFSHelper.getInstance().getStorageRoot(1), "BDMV/JAR").getPath().substring(1)).append('/').toString();
        // The base directory and the class path extension from the applications database feed
        // buildClassPath, together with the disc JAR directory.
        this.basePath = AppsDatabaseHelper.getAppBaseDirectory(orgId, appId);
        String classPathExt = AppsDatabaseHelper.getAppClasspathExt(orgId, appId);
        this.classPathUrls = XletLoaderUtil.buildClassPath(discJarDirectory, this.basePath, classPathExt);
        // The application's main class name serves as its name in logs, thread names and the
        // runner context id.
        this.appName = AppsDatabaseHelper.getAppClassname(this.orgId, this.appId);
        this.bindType = AppsDatabaseHelper.getAppBinding(this.orgId, this.appId);
    }

    /**
     * Adapts ListenerContainer to AppStateChangeEvent delivery; changeState's process call ends in
     * iterate for each registered listener.
     */
    private static final class EventDispatcher extends ListenerContainer {

        /**
         * A type mismatch is only logged; the casts and the stateChange call follow regardless.
         */
        public final void iterate(Object listener, Object event) {
            if(event instanceof AppStateChangeEvent == false) {
                StringBuffer buffer = new StringBuffer();
                Logger2.error(buffer.append("event object: ").append(event).append("is not an instance of AppStateChangeEvent").toString());
            }

            if(listener instanceof AppStateChangeEventListener == false) {
                StringBuffer buffer = new StringBuffer();
                Logger2.error(buffer.append("listener object: ").append(listener).append("is not an instance of AppStateChangeEventListener").toString());
            }

            AppStateChangeEvent stateEvent = (AppStateChangeEvent) event;
            AppStateChangeEventListener stateListener = (AppStateChangeEventListener) listener;
            stateListener.stateChange(stateEvent);
        }

    }

    /**
     * Holds everything created by initRuntime; release nulls each field and then drops the whole
     * object.
     */
    private final class RuntimeState {
        AppRunner runner;
        /**
         * Set by startXlet after each sendStart. In PAUSED it tells whether the xlet still needs
         * its first start.
         */
        boolean started;
        /**
         * Set in initRuntime from DiscSecurityChecker.isPersistentAppId for each cached JAR, and
         * returned by isVerified.
         */
        boolean verified;
        Thread runnerThread;
        /**
         * The class path passed to startXlet, which resumeRequest reuses. This is separate from
         * context.classPath, which initRuntime builds from the cache.
         */
        String[] classPath;
        XletRunnerContext context;
        XletThreadGroup threadGroup;
        MainXletContext xletManager;

        RuntimeState() {
            this.runner = null;
            new Object();
            this.started = false;
            this.verified = false;
            this.runnerThread = null;
            this.classPath = null;
            this.context = null;
            this.threadGroup = null;
        }

    }

}
