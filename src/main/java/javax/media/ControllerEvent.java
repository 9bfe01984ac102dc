package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject implements MediaEvent {
    /**
     * The Controller that posted this event.
     */
    Controller m_eventSrc;

    /**
     * Construct a ControllerEvent object.
     * @param from The Controller that posted this event.
     */
    public ControllerEvent(Controller from) {
	super(from);
	// Kept alongside EventObject's source so subclasses in this package can read and print it as a
	// Controller without a cast.
	m_eventSrc = from;
    }

    /**
     * Returns the Controller that posted this event.
     */
    public Object getSource() {
  	// The cast only widens; callers needing the Controller type use getSourceController.
  	return (Object) m_eventSrc;
      }
    /**
     * Returns the Controller that posted this event.
     */
    public Controller getSourceController() {
	return m_eventSrc;
    }

    /**
     * Returns this ControllerEvent id in a printable form.
     */
    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		"]");
    }
}
