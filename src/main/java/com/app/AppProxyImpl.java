/*
 * Lets a caller control one application, by organization and application id, without acting on it
 * directly. Each lifecycle method first checks AppsControlPermission for that id when a security
 * manager is installed. It then posts an AppActionEvent with the matching action code to the
 * secondary event queue, so the change happens when the queue runs the event, not during the call.
 * State queries and listener registration go straight to the shared AppContext and take effect at
 * once.
 */
package com.app;

import com.event.EventQueue;
import com.cyvotor.context.AppContext;

import org.dvb.application.AppID;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsControlPermission;
import org.dvb.application.DVBJProxy;

public final class AppProxyImpl
    implements DVBJProxy
{
    private int appId;
    private int organizationId;


    public AppProxyImpl(int i, int j)
    {
        organizationId = i;
        appId = j;
    }

    public final void addAppStateChangeEventListener(AppStateChangeEventListener appstatechangeeventlistener)
    {
        AppContext appcontext = AppContext.getInstance();
        appcontext.addAppStateChangeEventListener(organizationId, appId, appstatechangeeventlistener);
    }

    /**
     * Reads the state synchronously, so it may not yet reflect lifecycle requests posted just
     * before and still waiting in the queue.
     */
    public final int getState()
    {
        AppContext appcontext = AppContext.getInstance();
        return appcontext.getAppState(organizationId, appId);
    }

    /**
     * Action code 6 maps to initApp in AppActionEvent. The permission check comes before posting,
     * so a denied caller gets a SecurityException here and nothing is queued.
     */
    public final void init()
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 6, null, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    public final void load()
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 5, null, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    public final void pause()
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 3, null, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    public final void removeAppStateChangeEventListener(AppStateChangeEventListener appstatechangeeventlistener)
    {
        AppContext appcontext = AppContext.getInstance();
        appcontext.removeAppStateChangeEventListener(organizationId, appId, appstatechangeeventlistener);
    }

    public final void resume()
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 4, null, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    /**
     * Code 0 makes the event start the app with an empty argument array. start(String[]) instead
     * uses code 1 and passes the caller's array as given.
     */
    public final void start()
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 0, null, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    public final void start(String as[])
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 1, as, false);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    /**
     * Code 2 makes the event call stopApp with this force flag; it is the only action that carries
     * the flag.
     */
    public final void stop(boolean flag)
    {
        checkControlPermission();
        AppActionEvent appactionevent = new AppActionEvent(organizationId, appId, 2, null, flag);
        EventQueue.postToSecondaryQueue(appactionevent);
    }

    /**
     * The permission target is the AppID's string form, with no action list. With no security
     * manager installed, the check is skipped and every caller proceeds.
     */
    private void checkControlPermission()
    {
        SecurityManager securitymanager = System.getSecurityManager();
        if (securitymanager != null)
        {
            AppID appid = new AppID(organizationId, appId);
            AppsControlPermission appscontrolpermission = new AppsControlPermission(appid.toString(), null);
            securitymanager.checkPermission(appscontrolpermission);
        }
    }
}
