/*
 * Thread group that ties an Xlet's threads to its MainXletContext and handles their uncaught
 * exceptions.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

final class XletThreadGroup extends ThreadGroup 
{

    public XletThreadGroup(ThreadGroup parent, String name, MainXletContext context)
    {
        super(parent, name);
        m_context = context;
        // The hash is taken once here, so it stays available after clearContext drops the context
        // reference.
        m_contextHash = context.hashCode();
    }

    public final void clearContext()
    {
        m_context = null;
    }

    public final MainXletContext getContext()
    {
        return m_context;
    }

    public final int getContextHash()
    {
        return m_contextHash;
    }

    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        // ThreadDeath, which is thrown into a thread that is stopped, is only logged, and only
        // when DebugConfig.isNetworkAllowed is true. Other throwables get their stack printed and
        // then ThreadGroup's default handling.
        if(throwable instanceof ThreadDeath)
        {
            if(DebugConfig.isNetworkAllowed())
                Logger2.debug((new StringBuffer()).append("caught ThreadDeath on thread: ").append(thread).toString());
        } else
        {
            Logger2.printStackTrace(throwable.getStackTrace());
            super.uncaughtException(thread, throwable);
        }
    }

    private MainXletContext m_context;
    private int m_contextHash;
}
