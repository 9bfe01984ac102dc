/*
 * Event for a controller closed by an error. Both constructors pass their arguments to the parent,
 * and toString prints the source and the inherited message.
 */
package javax.media;

public class ControllerErrorEvent extends ControllerClosedEvent {

    public ControllerErrorEvent(Controller from) {
	super(from);
    }

    public ControllerErrorEvent(Controller from,
			 String message) {
	super(from, message);
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",message="+message+
		"]");
    }
}
