package com.o;

import javax.media.Time;
import javax.media.TimeBase;

public final class SystemTimeBase implements  TimeBase {
    /**
     * Fixed once at class load, so getNanoseconds counts from that moment rather than from the
     * epoch.
     */
    private static long baseTime = System.currentTimeMillis()*1000000; // base time in nanoseconds, init in static
                                                                     // initializer
    /* (non-Javadoc)
     * @see javax.media.TimeBase#getNanoseconds()
     */
    public final long getNanoseconds() { return System.currentTimeMillis()*1000000 - baseTime; }
    
    /* (non-Javadoc)
     * @see javax.media.TimeBase#getTime()
     */
    public final Time getTime()    { return new Time(getNanoseconds()); } 
}
