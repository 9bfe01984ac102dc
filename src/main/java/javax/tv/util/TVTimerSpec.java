/*
 * Holds a timer's settings and listeners. setDelayTime and setRepeat store values that getTime and
 * isRepeat read back, and notifyListeners sends every listener one TVTimerWentOffEvent naming the
 * given timer and this spec.
 */
package javax.tv.util;

import java.util.Vector;

/**
 * When a timer goes off and whom it tells: a delay in milliseconds, once or repeated.
 */
public class TVTimerSpec
{
    public TVTimerSpec()
    {
    }

    public void addTVTimerWentOffListener(TVTimerWentOffListener listener)
    {
        // Vector.addElement keeps duplicates, so a listener added twice is called twice on each
        // notifyListeners.
        listeners.addElement(listener);
    }

    public void setDelayTime(long delay)
    {
        time = delay;
    }

    public long getTime()
    {
        return time;
    }

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }

    public boolean isRepeat()
    {
        return repeat;
    }

    /**
     * Tells each listener in turn, on the calling thread. The list is copied first, so a listener
     * may add listeners without disturbing this round.
     */
    public void notifyListeners(TVTimer source)
    {
        Object aobj[] = listeners.toArray();
        TVTimerWentOffEvent event = new TVTimerWentOffEvent(source, this);
        for(int i = 0; i < aobj.length; i++)
            ((TVTimerWentOffListener)aobj[i]).timerWentOff(event);
    }

    private Vector listeners = new Vector();
    private long time;
    private boolean repeat;
}
