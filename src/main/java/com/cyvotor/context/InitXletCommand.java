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
        if(m_fromState != m_context.state)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("inconsistent state, m_fromState: ").append(m_fromState).append(", transitionState: ").append(m_context.state);
        }
        if(m_fromState == 2)
        {
            // 10 marks loading and 11 marks initializing. A load failure returns to 2, an init
            // failure leaves 5, and success reaches 3.
            m_context.state = 10;
            success = XletLifecycle.loadApp(m_context);
            if(success)
            {
                m_context.state = 11;
                success = XletLifecycle.initApp(m_context);
                if(success)
                    m_context.state = 3;
                else
                    m_context.state = 5;
            } else
            {
                m_context.state = 2;
            }
        } else
        if(m_fromState == 5)
        {
            m_context.state = 11;
            success = XletLifecycle.initApp(m_context);
            if(success)
                m_context.state = 3;
            else
                m_context.state = 5;
        }
        // Always reports target state 3, with success telling whether it was reached.
        if(m_notifyInfo != null)
            m_notifyInfo.notifyStateChange(m_fromState, 3, success);
    }
}
