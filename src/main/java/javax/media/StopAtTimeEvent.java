/*
 * Stop event whose states and media time all pass unchanged to StopEvent.
 */
package javax.media;

public class StopAtTimeEvent extends StopEvent {

    public StopAtTimeEvent(Controller from,
		     int previous,
		     int current,
		     int target,
		     Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
