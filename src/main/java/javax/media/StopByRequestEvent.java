/*
 * Stop event that adds nothing to StopEvent; all five arguments pass through.
 */
package javax.media;

public class StopByRequestEvent extends StopEvent {

    public StopByRequestEvent(Controller from,
		     int previous,
		     int current,
		     int target,
		     Time mediaTime) {
	super(from, previous, current, target, mediaTime);
    }
}
