/*
 * Controller event recording a state change: the state before, the state now and the state being
 * aimed at. Each state is normally one of Controller's state constants.
 */
package javax.media;

public class TransitionEvent extends ControllerEvent {

    /**
     * Package-private, so classes in javax.media can read the states directly as well as through
     * the getters.
     */
    int m_previousState;
    int m_currentState;
    int m_targetState;

    public TransitionEvent(Controller from,
			   int previous,
			   int current,
			   int target) {
	super(from);
	m_previousState = previous;
	m_currentState = current;
	m_targetState = target;
    }

    public int getPreviousState() {
	return m_previousState;
    }

    public int getCurrentState() {
	return m_currentState;
    }

    public int getTargetState() {
	return m_targetState;
    }

    /**
     * Name of a Controller state for toString output; a value that is no state prints as its
     * number.
     */
    static String stateName(int state) {
	// Controller.Started, 600, gives "Started"; a value such as 250 gives "250".
	switch (state) {
	case Controller.Unrealized:
	    return "Unrealized";
	case Controller.Realizing:
	    return "Realizing";
	case Controller.Realized:
	    return "Realized";
	case Controller.Prefetching:
	    return "Prefetching";
	case Controller.Prefetched:
	    return "Prefetched";
	case Controller.Started:
	    return "Started";
	default:
	    return String.valueOf(state);
	}
    }
}
