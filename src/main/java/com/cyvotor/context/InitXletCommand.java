/*
 * Command that loads and initializes an Xlet, moving it from NOT_LOADED or LOADED to PAUSED
 * through XletLifecycle. It updates the inherited app's state before and after each lifecycle call
 * and finally reports the outcome through the inherited callback.
 */
package com.cyvotor.context;

import org.dvb.application.AppProxy;
import org.dvb.application.DVBJProxy;

final class InitXletCommand extends AppCommand
{

    public InitXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "InitXletCommand");
    }

    public final void execute()
    {
        boolean success = false;
        if(fromState != app.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("inconsistent state, m_fromState: ").append(fromState).append(", transitionState: ").append(app.state);
        }
        // From NOT_LOADED both steps run. A load failure restores NOT_LOADED, while an init
        // failure leaves LOADED, from which a later command can run only initApp. Any other
        // fromState changes nothing and reports failure.
        if(fromState == AppProxy.NOT_LOADED)
        {
            // The values 10 and 11 are held while loadApp and initApp run.
            app.state = 10;
            success = XletLifecycle.loadApp(app);
            if(success)
            {
                app.state = 11;
                success = XletLifecycle.initApp(app);
                if(success)
                    app.state = AppProxy.PAUSED;
                else
                    app.state = DVBJProxy.LOADED;
            } else
            {
                app.state = AppProxy.NOT_LOADED;
            }
        } else
        if(fromState == DVBJProxy.LOADED)
        {
            app.state = 11;
            success = XletLifecycle.initApp(app);
            if(success)
                app.state = AppProxy.PAUSED;
            else
                app.state = DVBJProxy.LOADED;
        }
        // The target reported is always PAUSED, with success telling whether it was reached.
        if(callback != null)
            callback.notifyStateChange(fromState, AppProxy.PAUSED, success);
    }
}
