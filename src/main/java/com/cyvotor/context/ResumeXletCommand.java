package com.cyvotor.context;

final class ResumeXletCommand extends AppCommand
{

    public ResumeXletCommand(XletRunnerContext context, int fromState, NotifyInfo notifyInfo)
    {
        super(context, fromState, notifyInfo, "ResumeXletCommand");
    }

    /**
     * Only state 3 starts the Xlet: 13 while starting, 0 on success, back to 3 on failure. Any
     * other state is unchanged and reported as failure.
     */
    public final void execute()
    {
        boolean success = false;
        if(m_fromState != m_context.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("inconsistent state, m_fromState: ").append(m_fromState).append(", transitionState: ").append(m_context.state);
        }
        if(m_fromState == 3)
        {
            m_context.state = 13;
            success = XletLifecycle.startApp(m_context);
            if(success)
                m_context.state = 0;
            else
                m_context.state = 3;
        }
        // Always reports target state 0, with success telling whether it was reached.
        if(m_notifyInfo != null)
            m_notifyInfo.notifyStateChange(m_fromState, 0, success);
    }
}
