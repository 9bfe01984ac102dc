package javax.tv.util;

import java.util.EventObject;

/**
 * The timer is the event source; the spec is not kept: no caller reads it.
 */
public class TVTimerWentOffEvent extends EventObject
{
    public TVTimerWentOffEvent(TVTimer source, TVTimerSpec spec)
    {
        super(source);
    }
}
