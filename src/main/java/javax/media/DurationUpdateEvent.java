/*
 * Event that carries a new Time duration from a controller. The duration is stored when the event
 * is built, returned by getDuration and printed with the source by toString.
 */
package javax.media;

public class DurationUpdateEvent extends ControllerEvent {

    private Time duration;

    public DurationUpdateEvent(Controller from,
			Time duration) {
	super(from);
	this.duration = duration;
    }

    public Time getDuration() {
	return duration;
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",duration="+duration);
    }
}
