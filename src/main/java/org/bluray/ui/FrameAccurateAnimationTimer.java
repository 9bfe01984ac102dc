/*
 * Holds a start and a stop media time, set once at construction, that bound when a frame-accurate
 * animation may run. The constructor is private and reached only through getInstance, so every
 * instance has non-null times with start strictly before stop.
 */
package org.bluray.ui;

import com.cl.bdj.helper.DebugConfig;

import javax.media.Time;

public class FrameAccurateAnimationTimer {
    private final boolean debugEnabled = DebugConfig.isMouseEventsEnabled();

    private Time          startTime;
    private Time          stopTime;

    public static FrameAccurateAnimationTimer getInstance(Time start, Time stop)
            throws IllegalArgumentException {
        // Equal times are rejected too: start 2 s with stop 2 s throws IllegalArgumentException,
        // as does a null argument.
        if ((start != null) && (stop != null)
                && (start.getNanoseconds() < stop.getNanoseconds())) {
            return new FrameAccurateAnimationTimer(start, stop);
        }

        throw new IllegalArgumentException(
                "illegal params to FrameAccurateAnimationTimer.getInstance()");
    }

    /**
     * constructor 
     */
    private FrameAccurateAnimationTimer(Time start, Time stop)
            throws IllegalArgumentException {
        // Stored without copying, so the caller's Time objects become the timer's bounds.
        startTime = start;
        stopTime = stop;

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Start:").append(start.getNanoseconds());
            buffer.append(", Stop:").append(stop.getNanoseconds());
        }
    }

    /**
     * Returns the stored Time object itself; the class never replaces it after construction.
     */
    public Time getStartTime() {
        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(startTime.getNanoseconds());
        }
        return startTime;
    }

    public Time getStopTime() {
        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(stopTime.getNanoseconds());
        }
        return stopTime;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("StartTime:").append(startTime.getNanoseconds());
        buffer.append(", StopTime:").append(stopTime.getNanoseconds());

        return buffer.toString();
    }
}
