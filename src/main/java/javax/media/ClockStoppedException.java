/*
 * Checked exception carrying a reason; Clock.mapToTimeBase declares it.
 */
package javax.media;

public class ClockStoppedException extends Exception {

    public ClockStoppedException(String reason) {
	super(reason);
    }
}
