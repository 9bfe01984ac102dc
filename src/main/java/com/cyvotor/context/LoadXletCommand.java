/*
 * Moves one application from NOT_LOADED to LOADED. While XletLifecycle.loadApp runs, the command
 * sets a transient state, so anyone reading app.state sees that a load is in progress. execute
 * decides from the fromState given to the constructor, not from the current app.state.
 */
package com.cyvotor.context;

import org.dvb.application.AppProxy;
import org.dvb.application.DVBJProxy;

final class LoadXletCommand extends AppCommand
{

    public LoadXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "LoadXletCommand");
    }

    /**
     * Only state 2 loads the Xlet: 10 while loading, 5 on success, back to 2 on failure. Any other
     * state is unchanged and reported as failure.
     */
    public final void execute()
    {
        boolean success = false;
        if(fromState == AppProxy.NOT_LOADED)
        {
            app.state = 10;
            success = XletLifecycle.loadApp(app);
            app.state = success ? DVBJProxy.LOADED : AppProxy.NOT_LOADED;
        }
        // Always reports target state 5, with success telling whether it was reached.
        if(callback != null)
            callback.notifyStateChange(fromState, DVBJProxy.LOADED, success);
    }
}
