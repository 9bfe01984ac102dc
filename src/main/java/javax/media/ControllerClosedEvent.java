/*
 * Controller event reporting a close, with an optional reason that only the two-argument
 * constructor sets.
 */
package javax.media;

public class ControllerClosedEvent extends ControllerEvent {

    /**
     * Null when the event was made without a message.
     */
    protected String message;

    public ControllerClosedEvent(Controller from) {
	super(from);
    }

    public ControllerClosedEvent(Controller from,
			  String why) {
	super(from);
	message = why;
    }

    public String getMessage() {
	return message;
    }
}
