package com.cyvotor.context;

final class InitXletCommand extends AppCommand
{

    public InitXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "InitXletCommand");
    }

    /**
     * From state 2 the Xlet is loaded, then initialized. From state 5 it is only initialized. Any
     * other state is left unchanged and reported as failure.
     */
    public final void execute()
    {
        boolean success = false;
        if(fromState != app.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("inconsistent state, m_fromState: ").append(fromState).append(", transitionState: ").append(app.state);
        }
        if(fromState == 2)
        {
            // 10 marks loading and 11 marks initializing. A load failure returns to 2, an init
            // failure leaves 5, and success reaches 3.
            app.state = 10;
            success = XletLifecycle.loadApp(app);
            if(success)
            {
                app.state = 11;
                success = XletLifecycle.initApp(app);
                if(success)
                    app.state = 3;
                else
                    app.state = 5;
            } else
            {
                app.state = 2;
            }
        } else
        if(fromState == 5)
        {
            app.state = 11;
            success = XletLifecycle.initApp(app);
            if(success)
                app.state = 3;
            else
                app.state = 5;
        }
        // Always reports target state 3, with success telling whether it was reached.
        if(callback != null)
            callback.notifyStateChange(fromState, 3, success);
    }
}
