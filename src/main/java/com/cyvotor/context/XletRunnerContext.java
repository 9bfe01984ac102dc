/*
 * Mutable per-Xlet record shared by the lifecycle commands, holding the class loader, identifier,
 * class path, lifecycle state, Xlet instance and its context in public fields.
 */
package com.cyvotor.context;

import javax.tv.xlet.Xlet;

import org.dvb.application.AppProxy;

final class XletRunnerContext
{

    public XletRunnerContext()
    {
        loader = null;
        id = null;
        classPath = null;
        // Starts in NOT_LOADED, the state from which InitXletCommand loads the Xlet.
        state = AppProxy.NOT_LOADED;
        xlet = null;
        context = null;
    }

    public final void reset()
    {
        xlet = null;
        context = null;
        // Disposes a GuardedClassLoader before dropping it. The state field is not touched by
        // reset and keeps its last value.
        if(null != loader && loader instanceof GuardedClassLoader)
            ((GuardedClassLoader)loader).dispose();
        loader = null;
        classPath = null;
        id = null;
    }

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("XletRunnerContext<").append(id).append(">");
        return buf.toString();
    }

    public ClassLoader loader;
    public String id;
    public String classPath[];
    public int state;
    public Xlet xlet;
    public MainXletContext context;
}
