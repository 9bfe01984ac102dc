/*
 * Transition event that also stores the media time at the moment of stopping. toString prints the
 * previous, current and target states as names by using the inherited stateName helper.
 */
package javax.media;

public class StopEvent extends TransitionEvent {

    private Time mediaTime;

    public StopEvent(Controller from,
		      int previous,
		      int current,
		      int target,
		      Time mediaTime) {
	super(from, previous, current, target);

	this.mediaTime = mediaTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",previous="+stateName(m_previousState)+
		",current="+stateName(m_currentState)+
		",target="+stateName(m_targetState)+
		",mediaTime="+mediaTime+
		"]");
    }
}
