/*
 * Holds a time as a long count of nanoseconds, built from nanoseconds or seconds, and converts it
 * back to seconds as a double.
 */
package javax.media;

public class Time {

    protected long nanoseconds;

    public Time(long nanoseconds) {
	this.nanoseconds = nanoseconds;
    }

    /**
     * Seconds, not nanoseconds: 1.5 gives 1500000000 ns (truncated toward zero).
     */
    public Time(double seconds) {
	nanoseconds = (long)(seconds * 1000000000.0);
    }

    public long getNanoseconds() {
	return nanoseconds;
    }

    public double getSeconds() {
	// Divides as a double, so 1500000000 ns gives 1.5 and not 1.
	return nanoseconds / 1000000000.0;
    }
}
