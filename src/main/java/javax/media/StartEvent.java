/*
 * Transition event that also records the media time and the time-base time of the start. Both are
 * returned exactly as given to the constructor.
 */
package javax.media;

public class StartEvent extends TransitionEvent {

    private Time mediaTime;
    private Time timeBaseTime;

    public StartEvent(Controller from,
		      int previous,
		      int current,
		      int target,
		      Time mediaTime,
		      Time tbTime) {
	super(from, previous, current, target);
	this.mediaTime = mediaTime;
	timeBaseTime = tbTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }

    public Time getTimeBaseTime() {
	return timeBaseTime;
    }
}
