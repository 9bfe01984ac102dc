/*
 * Event that reports the media time a controller was set to. The time is stored when the event is
 * built and is returned by getMediaTime and printed by toString.
 */
package javax.media;

public class MediaTimeSetEvent extends ControllerEvent {

    private Time mediaTime;

    public MediaTimeSetEvent(Controller from,
			      Time mediaTime) {
	super(from);
	this.mediaTime = mediaTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }

    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",mediaTime="+mediaTime+
		"]");
    }
}
