/*
 * Holds the application proxies of the current title and drives their lifecycle. The engine calls
 * initTitle, the stop and exit methods and pauseApps/resumeApps, while AppProxy and XletContext
 * requests arrive through the per-application methods by org and app id. Every method that touches
 * the proxy map or the paused list synchronizes on the single instance, and a new proxy is made
 * only for an application the apps database knows. On the static side, init brings the platform up
 * once, reset rebuilds the storage properties and the root certificate, and the loaded
 * certificates are kept for getRootCertificate.
 */
package com.cyvotor.context;

import com.app.AppsDatabaseNotifier;
import com.britetec.PlayerManager;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.EventQueues;
import com.cl.bdj.security.BDJSecurityManager;
import com.cyritra.signing.JarCache;
import com.event.QueuedEvent;
import com.event.TrackedEvent;
import com.prinerex.BdStreamHandlerFactory;
import com.prinerex.Logger;
import com.prinerex.SharedStringHolder;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEventListener;

import sun.util.BDJPlugin;

/**
 * The application manager: one BDJAppProxy per signalled application of the current title, keyed
 * by XletLoaderUtil.makeAppKey. Lifecycle calls run on the global context, that is the engine's
 * thread or the system event queue.
 */
public final class AppContext {
    public static String baseDir = null;
    private static AppContext instance = null;
    private static boolean initialized = false;
    private static X509Certificate[] certificates = null;
    /**
     * The map is ordered by DescendingLongComparator, so release, pause and event posting visit
     * proxies in that key order, not in insertion order.
     */
    private final TreeMap proxies = new TreeMap(new DescendingLongComparator());
    /**
     * Holds only the proxies that pauseApps paused, so resumeApps does not resume applications
     * that paused for another reason.
     */
    private final ArrayList pausedApps = new ArrayList();
    // the title and service context state are read without the lock: players ask for them while
    // the lock's holder may be waiting for an xlet that waits for its player
    private volatile int titleNumber = -1;
    private volatile int state = 3;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if(instance == null) {
            instance = new AppContext();
        }

        return instance;
    }

    /**
     * One-time bring-up of the platform; later calls do nothing.
     */
    public static synchronized void init() {
        // URL.setURLStreamHandlerFactory throws an Error on a second call in one VM, so the flag
        // must stop a repeated bring-up. The flag is set before the steps run, so a step that
        // throws is not retried by a later call.
        if(initialized) {
            return;
        }

        initialized = true;
        DebugConfig.loadConfig();
        Logger.init();
        baseDir = SharedStringHolder.getValue();
        EventQueues.init();
        BDJPlugin.setInstance(new HostPlugin());
        URL.setURLStreamHandlerFactory(new BdStreamHandlerFactory());
        System.setSecurityManager(BDJSecurityManager.getInstance());
        loadCertificates();
    }

    /**
     * Back to the state of no title; what depends on the storage roots (the security manager's
     * root, the standard root properties) and the disc certificates are read anew.
     */
    public static void reset() {
        AppContext context = getInstance();
        // Only the two state fields change under the lock; the storage and certificate work that
        // follows runs without it.
        synchronized(context) {
            context.titleNumber = -1;
            context.state = 3;
        }

        BDJSecurityManager.initialStorageRoots();
        BDJVFSHelper vfs = BDJVFSHelper.getInstance();
        System.setProperty("bluray.vfs.root", vfs.getStorageRoot(1));
        // these two end with a separator: their readers append names straight to them
        System.setProperty("dvb.persistent.root", vfs.getStorageRoot(2) + File.separator);
        System.setProperty("bluray.bindingunit.root", vfs.getStorageRoot(3) + File.separator);
        // profile 1, and profile 2's binding-unit storage and network (AppAttributes.getProfiles)
        System.setProperty("bluray.profile.1", "YES");
        System.setProperty("bluray.profile.2", "YES");
        // loadCertificates reads storage root 1 itself, the same root that bluray.vfs.root was
        // just set from.
        loadCertificates();
    }

    /**
     * The engine's time, and the playback notifications below, need nothing kept here: no part of
     * the platform reads them back.
     */
    public static void updateTime(long time) {
    }

    /**
     * The disc root certificate, from CERTIFICATE/app.discroot.crt on the disc, else from the engine.
     */
    public static synchronized X509Certificate[] loadCertificates() {
        byte[] data = null;
        String root = BDJVFSHelper.getInstance().getStorageRoot(1);
        File file = new File(new StringBuffer().append(root).append("/CERTIFICATE/app.discroot.crt").toString());
        // A missing root or certificate file, or any read error, leaves data null, and the
        // engine's certificate is used instead.
        if(root != null && file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                in.read(data = new byte[(int) file.length()]);
                in.close();
            } catch(Exception e) {
                data = null;
            }
        }

        if(data == null) {
            data = AppsDatabaseHelper.getCurrentRootCert();
        }

        X509Certificate certificate = (data == null) ? null : JarCache.parseCertificate(data);
        // With no certificate the array is empty rather than null, so getRootCertificate returns
        // null, just as it does before any load.
        certificates = (certificate == null) ? new X509Certificate[0] : new X509Certificate[] { certificate };
        return certificates;
    }

    public static synchronized X509Certificate getRootCertificate() {
        return (certificates == null || certificates.length == 0) ? null : certificates[0];
    }

    public static X509Certificate getCertificate() {
        return getRootCertificate();
    }

    /**
     * The application id of the calling xlet in lower-case hex, or null off an xlet thread.
     */
    public static String getAppIdString() {
        MainXletContext context = MainXletContext.current();
        // An appId of 4097 gives "1001".
        return (context == null) ? null : Integer.toHexString(context.getAppId());
    }

    public static long getDefaultMemoryLimit() {
        return 15728640L;
    }

    // Title and application control from the engine.

    public final synchronized void exitAll() {
        this.releaseApps(new StateCondition(2));
        this.proxies.clear();
        this.pausedApps.clear();
        PlayerManager.getInstance().closeContextPlayers(true);
    }

    public final synchronized int getActiveAppCount() {
        int count = 0;
        for(Iterator it = this.proxies.values().iterator(); it.hasNext();) {
            // Any proxy past NOT_LOADED and not DESTROYED counts, so loaded, paused and started
            // applications are all included.
            int state = ((BDJAppProxy) it.next()).getState();
            if(state != AppProxy.NOT_LOADED && state != AppProxy.DESTROYED) {
                count++;
            }
        }

        return count;
    }

    public final void prepareStop() {
        PlayerManager.getInstance().stopPrimary();
    }

    public final boolean isVideoActive() {
        return PlayerManager.getInstance().getPlayers(1) != null;
    }

    public final synchronized void stopApps() {
        this.releaseApps(new StateCondition(1));
        PlayerManager.getInstance().closeContextPlayers(true);
    }

    public final synchronized void exitTitle() {
        this.releaseApps(new StateCondition(0));
        PlayerManager.getInstance().closeContextPlayers(true);
    }

    /**
     * title is the title number; the flag and the name (the BDJO's cache flag and file name) do
     * not change which applications run: those come from the engine's database for the title.
     */
    public final synchronized void initTitle(int title, boolean cacheFlag, String bdjoName) {
        this.titleNumber = title;
        this.state = 3;
        AppID[] ids = AppsDatabaseHelper.getAvailableAppIDsOfType(1);
        // The proxies this filter accepts for the new id list are released before anything starts,
        // so their old runtimes are gone when the autostart applications run.
        this.releaseApps(new AppIdFilter(ids));
        ArrayList autoStart = new ArrayList();
        // Proxies for every signalled id are created here before any xlet starts. Only
        // applications still NOT_LOADED and marked autostart are picked, so one that survived the
        // release is not started again.
        for(int i = 0; i < ids.length; i++) {
            BDJAppProxy proxy = this.getProxy(ids[i].getOID(), ids[i].getAID());
            if(proxy != null && proxy.getAppState() == AppProxy.NOT_LOADED && proxy.isAutoStart()) {
                autoStart.add(proxy);
            }
        }

        for(int i = 0; i < autoStart.size(); i++) {
            ((BDJAppProxy) autoStart.get(i)).startXlet(new String[0]);
        }

        // Listeners hear about the new database, and the player manager about the title change,
        // only after the autostart xlets have been asked to start.
        AppsDatabaseNotifier.notifyNewDatabase();
        PlayerManager.getInstance().handleTitleChange(title, BDJTitleInfoHelper.hasAutoStartPlayList(title));
    }

    /**
     * Runs the event on the event queue of every running xlet; timeout is how long to wait for
     * each in ms, and a negative value does not wait.
     */
    public final synchronized void postEvent(TrackedEvent event, long timeout) {
        // The lock is held across every wait, so with a timeout of 500 and three running xlets the
        // caller may block for up to 1500 ms, and no other lifecycle call can run meanwhile.
        for(Iterator it = this.proxies.values().iterator(); it.hasNext();) {
            BDJAppProxy proxy = (BDJAppProxy) it.next();
            // Only proxies past NOT_LOADED that have an xlet manager have an event queue to post
            // to.
            if(proxy.getState() != AppProxy.NOT_LOADED && proxy.getXletManager() != null) {
                QueuedEvent queued = proxy.getXletManager().getEventQueue().postEvent(event);
                if(timeout >= 0L) {
                    queued.awaitDone(timeout);
                }
            }
        }
    }

    public final synchronized void pauseApps() {
        for(Iterator it = this.proxies.values().iterator(); it.hasNext();) {
            BDJAppProxy proxy = (BDJAppProxy) it.next();
            // Only STARTED applications are paused and remembered, so applications that were
            // already paused stay paused after resumeApps.
            if(proxy.getAppState() == AppProxy.STARTED) {
                proxy.pauseXlet();
                this.pausedApps.add(proxy);
            }
        }
    }

    public final synchronized void resumeApps() {
        for(int i = 0; i < this.pausedApps.size(); i++) {
            BDJAppProxy proxy = (BDJAppProxy) this.pausedApps.get(i);
            // A proxy that left the map after the pause is skipped rather than resumed.
            if(this.proxies.containsValue(proxy)) {
                proxy.resumeXlet();
            }
        }

        this.pausedApps.clear();
    }

    // Application control from AppProxy and XletContext, on the system queue.

    public final synchronized void startApp(int orgId, int appId, String[] args) {
        // Control requests use getProxy, which creates the proxy of a signalled application on
        // first use. Queries and notifications use findProxy, which never creates one.
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            // a destroyed application gives up its old runtime and starts anew
            if(proxy.getAppState() == AppProxy.DESTROYED) {
                proxy.release();
            }

            proxy.startXlet(args);
        }
    }

    public final synchronized void stopApp(int orgId, int appId, boolean force) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.destroyXlet(force);
        }
    }

    public final synchronized void pauseApp(int orgId, int appId) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.pauseXlet();
        }
    }

    public final synchronized void resumeApp(int orgId, int appId) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.resumeXlet();
        }
    }

    public final synchronized void loadApp(int orgId, int appId) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.loadXlet();
        }
    }

    public final synchronized void initApp(int orgId, int appId) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.initXlet();
        }
    }

    public final synchronized void addAppStateChangeEventListener(int orgId, int appId, AppStateChangeEventListener listener) {
        BDJAppProxy proxy = this.getProxy(orgId, appId);
        if(proxy != null) {
            proxy.addStateListener(listener);
        }
    }

    public final synchronized void removeAppStateChangeEventListener(int orgId, int appId, AppStateChangeEventListener listener) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        if(proxy != null) {
            proxy.removeStateListener(listener);
        }
    }

    public final synchronized int getAppState(int orgId, int appId) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        // An application without a proxy reports NOT_LOADED.
        return (proxy == null) ? AppProxy.NOT_LOADED : proxy.getAppState();
    }

    public final synchronized boolean isAppRunning(int orgId, int appId) {
        return this.getAppState(orgId, appId) == AppProxy.STARTED;
    }

    public final synchronized void notifyDestroyed(int orgId, int appId) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        if(proxy != null) {
            proxy.destroy();
        }
    }

    public final synchronized void notifyPaused(int orgId, int appId) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        if(proxy != null) {
            proxy.notifyPaused();
        }
    }

    public final synchronized void resumeRequest(int orgId, int appId) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        if(proxy != null) {
            proxy.resumeRequest();
        }
    }

    // Title and playback state.

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setPlaylistNumber(int playlistNumber) {
    }

    public final int getCurrentTitle() {
        return this.titleNumber;
    }

    public final int getTitleNumber() {
        return this.getCurrentTitle();
    }

    public final void notifyPlaybackChanged() {
    }

    public final void onCodecChangePending() {
    }

    public final void onCodecChangeHandled() {
    }

    private BDJAppProxy findProxy(int orgId, int appId) {
        // The key is makeAppKey boxed as a Long, the same key getProxy stores under.
        return (BDJAppProxy) this.proxies.get(new Long(XletLoaderUtil.makeAppKey(orgId, appId)));
    }

    /**
     * The proxy of a signalled application, created on first use.
     */
    private BDJAppProxy getProxy(int orgId, int appId) {
        BDJAppProxy proxy = this.findProxy(orgId, appId);
        // An id the apps database does not know yields null, so the control methods above do
        // nothing for it.
        if(proxy == null && AppsDatabaseHelper.hasApp(orgId, appId)) {
            proxy = new BDJAppProxy(orgId, appId);
            this.proxies.put(new Long(XletLoaderUtil.makeAppKey(orgId, appId)), proxy);
        }

        return proxy;
    }

    /**
     * Destroys, releases and forgets every proxy the filter accepts.
     */
    private void releaseApps(AppFilter filter) {
        for(Iterator it = this.proxies.values().iterator(); it.hasNext();) {
            BDJAppProxy proxy = (BDJAppProxy) it.next();
            // Each accepted proxy is destroyed by force and released, then dropped from the paused
            // list so resumeApps cannot reach it. Removal goes through the iterator, which avoids
            // a ConcurrentModificationException on the TreeMap.
            if(filter.accept(proxy)) {
                proxy.destroyXlet(true);
                proxy.release();
                this.pausedApps.remove(proxy);
                it.remove();
            }
        }
    }
}
