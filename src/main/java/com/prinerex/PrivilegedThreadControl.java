/*
 * Singleton behind ThreadControlBase.getInstance that forwards resume and stop to
 * sun.misc.ThreadControl.
 */
package com.prinerex;

import java.security.AccessController;
import java.security.PrivilegedAction;

import sun.misc.ThreadControl;

/**
 * Resumes and stops threads inside a privileged block.
 */

final class PrivilegedThreadControl extends ThreadControlBase
{

    public final void resume(final Thread thread)
    {
        // doPrivileged makes permission checks stop at this class's protection domain. Callers
        // without thread permissions can therefore still resume or stop threads, as long as this
        // class has those permissions.
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public final Object run()
            {
                ThreadControl.resume(thread);
                return null;
            }
        });
    }

    public final void stop(final Thread thread)
    {
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public final Object run()
            {
                ThreadControl.stop(thread);
                return null;
            }
        });
    }

    /**
     * Created at class initialization and returned by ThreadControlBase.getInstance.
     */
    public static PrivilegedThreadControl INSTANCE = new PrivilegedThreadControl();
}
