/*
 * Event that carries a controller's new stop time. The time is kept from construction, returned by
 * getStopTime and printed with the source by toString.
 */
package javax.media;

public class StopTimeChangeEvent extends ControllerEvent {

    private Time stopTime;

    public StopTimeChangeEvent(Controller from,
			Time stopTime) {
	super(from);
	this.stopTime = stopTime;
    }

    public Time getStopTime() {
	return stopTime;
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",stopTime="+stopTime+
		"]");
    }
}
