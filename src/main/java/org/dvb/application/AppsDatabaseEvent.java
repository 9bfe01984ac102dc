package org.dvb.application;

import com.prinerex.Assert;

import java.util.EventObject;

/**
 * <p>Description: An <code>AppsDatabaseEvent</code> describes a change in the 
 * database of applications available to this platform.
 * </p>
 * @see org.dvb.application.AppsDatabaseEventListener
 * @see com.app.AppsDatabaseNotifier 
 */
public class AppsDatabaseEvent extends EventObject
{
    /** Eventtype */
    public final static int NEW_DATABASE = 0;

    /** Eventtype */
    public final static int APP_CHANGED = 1;

    /** Eventtype */
    public final static int APP_ADDED = 2;

    /** Eventtype */
    public final static int APP_DELETED = 3;

    private AppID appId;
    private int   eventId;

    /** 
     * Create a new <code>AppsDatabaseEvent</code>.
     *
     * @param id the type of the event to create, one of
     *  {@link #NEW_DATABASE}, {@link #APP_CHANGED}, {@link #APP_ADDED},
     *  {@link #APP_DELETED}; only {@link #NEW_DATABASE} is supported
     *  
     * @param appId the corresponding application identifier
     *   
     * @param source the corresponding <code>AppsDatabase</code> object
    */
    public AppsDatabaseEvent( int  id, AppID appId, Object source )
    {
    	// EventObject rejects a null source with IllegalArgumentException.
    	super( source );
		// Only NEW_DATABASE is accepted. APP_CHANGED, APP_ADDED and APP_DELETED fail this
		// assertion, although the constants stay public.
		if( id != NEW_DATABASE ) {
			Assert.assertTrueMessage( false, "unsupported event ID");
		}
    	// The id is stored as given. Nothing checks it against the database, and it may be null.
    	this.appId = appId;
    	this.eventId = id;
    }

    /** 
     * Get the application identifier associated with an event.
     * 
     * @return 
     *  the <code>AppID</code> associated with an event
     * 
     * @see #getEventId()
     * @see org.dvb.application.AppID
    */
    public AppID getAppID() 
    {
    	return appId;
    }

    /**
      * Get the event type corresponding to an event. 
      * 
      * @return 
      *  the event ID
      *   
      * @see #getAppID()
    */
    public int getEventId()
    {
    	return eventId;
    }
    
}
