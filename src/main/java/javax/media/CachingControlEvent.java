/*
 * Event that carries a caching control and a progress count. Both are set when the event is built,
 * returned by the getters and printed by toString.
 */
package javax.media;

public class CachingControlEvent extends ControllerEvent {

    private CachingControl cachingControl;
    private long contentProgress;

    public CachingControlEvent(Controller source,
			    CachingControl cc,
			    long cp) {
	super(source);
	cachingControl = cc;
	contentProgress = cp;
    }

    public CachingControl getCachingControl() {
	return cachingControl;
    }

    public long getContentProgress() {
	return contentProgress;
    }

    /**
     * Gets the source from the inherited field m_eventSrc.
     */
    public String toString() {
	return (getClass().getName()+
		"[source="+m_eventSrc+
		",cachingControl="+cachingControl+
		",progress="+contentProgress+
		"]");
    }
}
