package com.cyvotor.context;

final class PauseXletCommand extends AppCommand 
{

    public PauseXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "PauseXletCommand");
    }

    public final void execute()
    {
        if(m_fromState != 0 || m_fromState != m_context.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("incorrect state, m_fromState: ").append(m_fromState).append(", transitionState: ").append(m_context.state);
        }
        // State 14 marks pausing in progress. On success it becomes 3, and on failure it goes back
        // to m_fromState.
        m_context.state = 14;
        boolean success = XletLifecycle.pauseApp(m_context);
        if(success)
            m_context.state = 3;
        else
            m_context.state = m_fromState;
        // Always reports target state 3, with success telling whether it was reached.
        if(m_notifyInfo != null)
            m_notifyInfo.notifyStateChange(m_fromState, 3, success);
    }
}
