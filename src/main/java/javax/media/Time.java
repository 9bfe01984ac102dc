package javax.media;

public class Time {

    protected long nanoseconds;

    public Time(long nanoseconds) {
	this.nanoseconds = nanoseconds;
    }

    public long getNanoseconds() {
	return nanoseconds;
    }
}
