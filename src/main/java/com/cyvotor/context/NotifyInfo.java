/*
 * Wraps a BDJAppProxy so lifecycle commands can report their transitions to it.
 */
package com.cyvotor.context;

final class NotifyInfo
{

    public NotifyInfo(BDJAppProxy app)
    {
        m_proxy = app;
    }

    public final void notifyStateChange(int fromState, int toState, boolean success)
    {
        // The proxy receives the negation of success, so true in that argument means the
        // transition failed.
        m_proxy.changeState(fromState, toState, !success);
    }

    public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("NotifyInfo<").append(m_proxy).append(">");
        return stringbuffer.toString();
    }

    private BDJAppProxy m_proxy;
}
