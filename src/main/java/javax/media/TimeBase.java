/*
 * Source of the current time, given both as a Time and as raw nanoseconds.
 */
package javax.media;

public interface TimeBase {

    public Time getTime();

    public long getNanoseconds();
}
