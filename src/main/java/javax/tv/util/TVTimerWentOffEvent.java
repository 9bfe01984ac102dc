/*
 * Passes the firing timer as the source plus the spec that went off, so one listener can tell
 * several specs apart.
 */
package javax.tv.util;

import java.util.EventObject;

/**
 * The timer is the event source.
 */
public class TVTimerWentOffEvent extends EventObject
{
    public TVTimerWentOffEvent(TVTimer source, TVTimerSpec spec)
    {
        super(source);
        this.spec = spec;
    }

    public TVTimerSpec getTimerSpec()
    {
        return spec;
    }

    private TVTimerSpec spec;
}
