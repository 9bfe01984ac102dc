/*
 * Transition event with no state beyond the previous, current and target states.
 */
package javax.media;

public class RealizeCompleteEvent extends TransitionEvent {

    public RealizeCompleteEvent(Controller from,
		     int previous,
		     int current,
		     int target) {
	super(from, previous, current, target);
    }
}
