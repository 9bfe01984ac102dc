/*
 * Stop event for the end of media, adding nothing to StopEvent's states and time.
 */
package javax.media;

public class EndOfMediaEvent extends StopEvent {

    public EndOfMediaEvent(Controller from,
		     int previous,
		     int current,
		     int target,
		     Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
