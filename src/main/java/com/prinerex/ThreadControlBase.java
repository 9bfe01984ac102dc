/*
 * Abstract interface for resuming and stopping threads. getInstance always returns the
 * PrivilegedThreadControl singleton.
 */
package com.prinerex;

public abstract class ThreadControlBase
{

    public abstract void resume(Thread thread);

    public abstract void stop(Thread thread);

    public static ThreadControlBase getInstance()
    {
        return PrivilegedThreadControl.INSTANCE;
    }

    public ThreadControlBase()
    {
    }
}
