/*
 * Gives the media length as a Time, with two sentinel values near Long.MAX_VALUE for lengths that
 * are endless or unknown.
 */
package javax.media;

public interface Duration {

    /**
     * Long.MAX_VALUE ns: the media has no end.
     */
    public static final Time DURATION_UNBOUNDED = new Time(Long.MAX_VALUE);

    /**
     * One below DURATION_UNBOUNDED, so callers can test "known" with a less-than.
     */
    public static final Time DURATION_UNKNOWN = new Time(Long.MAX_VALUE - 1);

    public Time getDuration();
}
