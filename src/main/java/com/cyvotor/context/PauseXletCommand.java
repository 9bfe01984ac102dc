/*
 * Command that pauses a started Xlet through XletLifecycle.pauseApp and reports the result to the
 * callback.
 */
package com.cyvotor.context;

import org.dvb.application.AppProxy;

final class PauseXletCommand extends AppCommand 
{

    public PauseXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "PauseXletCommand");
    }

    public final void execute()
    {
        // The pause below is attempted whatever fromState and the app's current state are.
        if(fromState != AppProxy.STARTED || fromState != app.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("incorrect state, m_fromState: ").append(fromState).append(", transitionState: ").append(app.state);
        }
        // State 14 marks pausing in progress. On success it becomes 3, and on failure it goes back
        // to fromState.
        app.state = 14;
        boolean success = XletLifecycle.pauseApp(app);
        if(success)
            app.state = AppProxy.PAUSED;
        else
            app.state = fromState;
        // Reports target PAUSED with the pause result. On failure the state has already been put
        // back to fromState.
        if(callback != null)
            callback.notifyStateChange(fromState, AppProxy.PAUSED, success);
    }
}
