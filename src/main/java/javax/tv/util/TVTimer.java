/*
 * Gives every caller the same timer: getTimer builds a SystemTimer on the first call and returns
 * it from then on. Subclasses implement the scheduling and descheduling of specs.
 */
package javax.tv.util;

import com.n.SystemTimer;

/**
 * Runs TVTimerSpecs: each one goes off after its delay and, if it repeats, again every delay.
 */
public abstract class TVTimer
{
    private static Object lock = new Object();
    private static TVTimer timer = null;

    /**
     * Creates the single system timer on first call, under the lock.
     */
    public static TVTimer getTimer()
    {
        synchronized(lock)
        {
            // The lock makes the null test and the creation one step, so two threads can't build
            // two timers.
            if(null == timer)
                timer = new SystemTimer();
        }
        return timer;
    }

    protected TVTimer()
    {
    }

    /**
     * Returns the spec as given.
     */
    public abstract TVTimerSpec scheduleTimerSpec(TVTimerSpec spec)
        throws TVTimerScheduleFailedException;

    /**
     * A spec that is not scheduled is ignored.
     */
    public abstract void deschedule(TVTimerSpec spec);
}
