package com.cyvotor.context;

final class PauseXletCommand extends AppCommand 
{

    public PauseXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "PauseXletCommand");
    }

    public final void execute()
    {
        if(commandId != 0 || commandId != app.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("incorrect state, m_fromState: ").append(commandId).append(", transitionState: ").append(app.state);
        }
        // State 14 marks pausing in progress. On success it becomes 3, and on failure it goes back
        // to commandId.
        app.state = 14;
        boolean success = XletLifecycle.pauseApp(app);
        if(success)
            app.state = 3;
        else
            app.state = commandId;
        // Always reports target state 3, with success telling whether it was reached.
        if(callback != null)
            callback.notifyStateChange(commandId, 3, success);
    }
}
