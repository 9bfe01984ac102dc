package com.cyvotor.context;

import javax.tv.xlet.Xlet;

/**
 * Per-Xlet record whose public fields are read and changed by the lifecycle commands.
 */
final class XletRunnerContext
{

    public XletRunnerContext()
    {
        classLoader = null;
        appId = null;
        classPath = null;
        // Starts in state 2, the state from which InitXletCommand loads the Xlet.
        state = 2;
        xletObj = null;
        appContext = null;
    }

    /**
     * Clears everything except state. Only a GuardedClassLoader is disposed before the reference
     * is dropped.
     */
    public final void reset()
    {
        xletObj = null;
        appContext = null;
        if(null != classLoader && classLoader instanceof GuardedClassLoader)
            ((GuardedClassLoader)classLoader).dispose();
        classLoader = null;
        classPath = null;
        appId = null;
    }

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("XletRunnerContext<").append(appId).append(">");
        return buf.toString();
    }

    public ClassLoader classLoader;
    public String appId;
    public String classPath[];
    public int state;
    public Xlet xletObj;
    public MainXletContext appContext;
}
