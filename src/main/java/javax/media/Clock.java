/*
 * Contract for a media clock: it maps a time base onto media time and holds a start, a stop time
 * and a rate. It also converts a media time to the matching time-base time.
 */
package javax.media;

public interface Clock {

    /**
     * The stop time that means none is set.
     */
    public static final Time RESET = new Time(Long.MAX_VALUE);

    public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException;

    public void syncStart(Time at);

    public void stop();

    public void setStopTime(Time stopTime);

    public Time getStopTime();

    public void setMediaTime(Time now);

    public Time getMediaTime();

    public long getMediaNanoseconds();

    public Time getSyncTime();

    public TimeBase getTimeBase();

    public Time mapToTimeBase(Time t) throws ClockStoppedException;

    public float getRate();

    public float setRate(float factor);
}
