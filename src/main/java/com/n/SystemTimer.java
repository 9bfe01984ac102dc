/*
 * Keeps TVTimerSpecs on a singly linked list ordered by deadline and fires them from one
 * background thread started in the constructor. scheduleTimerSpec and deschedule edit the list
 * under the object's lock, and notifyAll wakes the thread so it works out its wait again. run
 * takes the head once its deadline has passed, puts a repeating entry back, and calls the spec's
 * listeners after leaving the lock.
 */
package com.n;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;

/**
 * The platform's TVTimer. One daemon thread works through a list of TimerEntry nodes kept in
 * deadline order and, when a deadline passes, tells the spec's listeners on that thread. A
 * repeating entry goes back into the list one interval later.
 */
public final class SystemTimer extends TVTimer implements Runnable
{
    /** Earliest deadline first; entries with the same deadline keep their order. */
    private TimerEntry head = null;

    public SystemTimer()
    {
        // in the platform's thread group: the threads of the xlet that asks first end with it
        Thread thread = new Thread(MainXletContext.currentThreadGroup(), this, "TVTimer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The delay counts from now. A spec that is already scheduled is first taken out, so it is
     * never in the list twice.
     */
    public synchronized TVTimerSpec scheduleTimerSpec(TVTimerSpec spec)
    {
        deschedule(spec);
        TimerEntry entry = new TimerEntry();
        entry.interval = spec.getTime();
        entry.repeating = spec.isRepeat();
        entry.timerSpec = spec;
        // A 500 ms spec scheduled at time 10000 gets a deadline of 10500.
        entry.deadline = System.currentTimeMillis() + entry.interval;
        insert(entry);
        // The timer thread may be waiting for a later head or for nothing at all, so waking it
        // makes it recompute its delay against the new list.
        notifyAll();
        return spec;
    }

    /**
     * A spec whose listeners are being told right now is still told this once.
     */
    public synchronized void deschedule(TVTimerSpec spec)
    {
        TimerEntry prev = null;
        // The walk continues after a match, so every entry for the spec is removed, and prev
        // always stays on the last entry that was kept.
        for(TimerEntry entry = head; entry != null; entry = entry.next)
        {
            if(entry.timerSpec == spec)
            {
                if(prev == null)
                    head = entry.next;
                else
                    prev.next = entry.next;
            } else
            {
                prev = entry;
            }
        }
    }

    public void run()
    {
        while(true)
        {
            TimerEntry entry;
            synchronized(this)
            {
                while(true)
                {
                    // wait(0) waits until something is scheduled.
                    long delay = head == null ? 0 : head.deadline - System.currentTimeMillis();
                    // Only a due head ends the wait loop; an early, spurious or interrupted wakeup
                    // just recomputes the delay.
                    if(head != null && delay <= 0)
                        break;
                    try
                    {
                        wait(delay);
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
                entry = head;
                head = entry.next;
                if(entry.repeating)
                {
                    // The next deadline counts from the old one, not from now, so a late firing
                    // does not shift later ones: interval 50 and deadline 1000 fired at 1010 give
                    // 1050.
                    entry.deadline += entry.interval;
                    // The repeat is queued again before the listeners run, so a listener that
                    // deschedules its spec also removes this repeat.
                    insert(entry);
                }
            }
            // Listeners run outside the lock, so they may schedule and deschedule. One that
            // throws is logged and does not stop the timer.
            try
            {
                entry.timerSpec.notifyListeners(this);
            }
            catch(Throwable t)
            {
                Logger2.printStackTrace(t.getStackTrace());
            }
        }
    }

    private void insert(TimerEntry entry)
    {
        TimerEntry prev = null;
        TimerEntry next = head;
        // Using <= places a new entry after every entry with an equal deadline: with deadlines
        // 100, 200, 200 a new 200 goes last, so equal deadlines fire in scheduling order.
        while(next != null && next.deadline <= entry.deadline)
        {
            prev = next;
            next = next.next;
        }
        entry.next = next;
        if(prev == null)
            head = entry;
        else
            prev.next = entry;
    }
}
