/*
 * Semaphore built on the object monitor. The count starts at zero, so the first acquire blocks
 * until a release.
 */
package com.prinerex;

public final class CountingSemaphore
{

    public CountingSemaphore()
    {
        this(0);
    }

    private CountingSemaphore(int permits)
    {
        count = 0;
    }

    public final synchronized void acquire()
        throws InterruptedException
    {
        // Loops on wait, so a wakeup that finds the count still zero waits again.
        for(; count == 0; wait());
        count--;
    }

    public final synchronized void release()
    {
        // Notifying before the increment works because the woken thread cannot recheck the count
        // until this method leaves the monitor.
        notify();
        count++;
    }

    private int count;
}
