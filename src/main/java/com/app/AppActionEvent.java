/*
 * Carries one deferred lifecycle request for an application, identified by organization and
 * application id, and replays it against the shared AppContext when callEvent runs. The action
 * code picks the AppContext call: 0 starts with an empty argument array, 1 starts with the stored
 * arguments, 2 stops with the stored force flag, 3 pauses, 4 resumes, 5 loads and 6 initializes.
 * release drops the argument reference once the event is done.
 */
package com.app;

import com.prinerex.Assert;
import com.event.LockWatcher;
import com.cyvotor.context.AppContext;

final class AppActionEvent
    implements LockWatcher
{

    private int actionType;
    private String args[];
    private int appId;
    private int organizationId;
    /**
     * Read only by action 2 (stop); every other action code ignores it.
     */
    private boolean forceStop;

    AppActionEvent(int i, int j, int k, String as[], boolean flag)
    {
        organizationId = i;
        appId = j;
        actionType = k;
        args = as;
        forceStop = flag;
    }

    public final void callEvent()
    {
        AppContext appcontext = AppContext.getInstance();
        switch (actionType)
        {
        case 1:
            appcontext.startApp(organizationId, appId, args);
            return;

        case 0:
            // Action 0 hands startApp a fresh empty array rather than null, so an argument-less
            // start still passes an array.
            String as[] = new String[0];
            appcontext.startApp(organizationId, appId, as);
            return;

        case 2:
            appcontext.stopApp(organizationId, appId, forceStop);
            return;

        case 3:
            appcontext.pauseApp(organizationId, appId);
            return;

        case 4:
            appcontext.resumeApp(organizationId, appId);
            return;

        case 5:
            appcontext.loadApp(organizationId, appId);
            return;

        case 6:
            appcontext.initApp(organizationId, appId);
            return;
        }
        // Reached only when the action code matched no case, because every case returns.
        Assert.assertTrueMessage(false, "unknown AppProxy action type");
    }

    public final void release()
    {
        args = null;
    }
}
