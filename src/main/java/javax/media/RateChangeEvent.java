/*
 * Event that carries the float rate a controller changed to. getRate returns it, and toString
 * prints it with the source.
 */
package javax.media;

public class RateChangeEvent extends ControllerEvent {

    private float rate;

    public RateChangeEvent(Controller from,
		    float rate) {
	super(from);
	this.rate = rate;
    }

    public float getRate() {
	return rate;
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",rate="+rate+
		"]");
    }
}
