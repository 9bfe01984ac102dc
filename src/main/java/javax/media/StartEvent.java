package javax.media;

public class StartEvent extends TransitionEvent {

    public StartEvent(Controller from,
		      int previous,
		      int current,
		      int target,
		      Time mediaTime,
		      Time tbTime) {
	// No caller reads the two times back, so they are not kept.
	super(from, previous, current, target);
    }
}
