/*
 * Command that starts a paused Xlet through XletLifecycle.startApp and reports the outcome against
 * target STARTED.
 */
package com.cyvotor.context;

import org.dvb.application.AppProxy;

final class ResumeXletCommand extends AppCommand
{

    public ResumeXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "ResumeXletCommand");
    }

    public final void execute()
    {
        boolean success = false;
        if(fromState != app.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("inconsistent state, m_fromState: ").append(fromState).append(", transitionState: ").append(app.state);
        }
        // Only PAUSED can be resumed. The value 13 is held while startApp runs, and a failure
        // returns the app to PAUSED. From any other state nothing changes and failure is reported.
        if(fromState == AppProxy.PAUSED)
        {
            app.state = 13;
            success = XletLifecycle.startApp(app);
            if(success)
                app.state = AppProxy.STARTED;
            else
                app.state = AppProxy.PAUSED;
        }
        if(callback != null)
            callback.notifyStateChange(fromState, AppProxy.STARTED, success);
    }
}
