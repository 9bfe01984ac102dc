/*
 * Takes one application from whichever of NOT_LOADED, LOADED or PAUSED it was given up to STARTED.
 * Each step sets a transient state while its XletLifecycle call runs and then a settled state. The
 * shared success flag lets a failed step skip every later one, so there is a single report to the
 * callback at the end.
 */
package com.cyvotor.context;

import org.dvb.application.AppProxy;
import org.dvb.application.DVBJProxy;

final class StartXletCommand extends AppCommand
{

    public StartXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "StartXletCommand");
    }

    /**
     * Runs the steps still missing from state 2 (load, 10), 5 (init, 11) or 3 (start, 13) up to 0.
     * A failed step falls back to the state before it (2, 5 or 3) and ends the command. Any other
     * state is unchanged and reported as failure.
     */
    public final void execute()
    {
        // From PAUSED only the start step runs, from LOADED the load step is skipped, and from
        // NOT_LOADED all three steps run.
        boolean success = fromState == AppProxy.NOT_LOADED || fromState == DVBJProxy.LOADED || fromState == AppProxy.PAUSED;
        if(success && fromState == AppProxy.NOT_LOADED)
        {
            app.state = 10;
            success = XletLifecycle.loadApp(app);
            app.state = success ? DVBJProxy.LOADED : AppProxy.NOT_LOADED;
        }
        // A PAUSED application is already initialised, so init runs only for one that is freshly
        // or previously LOADED.
        if(success && fromState != AppProxy.PAUSED)
        {
            app.state = 11;
            success = XletLifecycle.initApp(app);
            app.state = success ? AppProxy.PAUSED : DVBJProxy.LOADED;
        }
        if(success)
        {
            app.state = 13;
            success = XletLifecycle.startApp(app);
            app.state = success ? AppProxy.STARTED : AppProxy.PAUSED;
        }
        // Always reports target state 0, with success telling whether it was reached.
        if(callback != null)
            callback.notifyStateChange(fromState, AppProxy.STARTED, success);
    }
}
