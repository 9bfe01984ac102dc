package org.dvb.application;

import com.app.AppAttributesImpl;
import com.app.AppProxyImpl;
import com.app.AppsDatabaseNotifier;
import com.cl.bdj.helper.AppsDatabaseHelper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Description: The <code>AppsDatabase</code> is a singleton class providing 
 * a gateway to the monitor application's database. <br> An object of this class
 * provides a gateway to the set of applications known by the Terminal.<br>
 * Xlets can not directly query the application database.They must use 
 * an {@link AppsDatabaseFilter} filter to select applicationIDs of applications 
 * corresponding to particular services.
 * <br>Proxies are an additional way to reference applications.
 * </p>
 * @see org.dvb.application.AppsDatabaseFilter
 * @see org.dvb.application.AppsDatabaseEventListener
 */
public class AppsDatabase {
	/**
	 * Created lazily. The synchronized getter keeps it to one instance.
	 */
	private static AppsDatabase instance;

	/** Obtain the global <code>AppsDatabase</code> object.

	@return
	 the single <code>AppsDatabase</code> for this platform */
	public static synchronized AppsDatabase getAppsDatabase() 
	{
		if( instance == null ) {
			instance = new AppsDatabase();
		}
		return instance;
	}

	protected AppsDatabase ()
	{}
    
	/** 
	   * Adds a listener to the database.
	   *
	   * @param listener
	   *  the <code>AppsDatabaseEventListener</code> to be added
	   *  
	   * @see #removeListener(AppsDatabaseEventListener)
	   * @see org.dvb.application.AppsDatabaseEventListener
	   * @see org.dvb.application.AppsDatabaseEvent
	*/
	public void addListener(AppsDatabaseEventListener listener) 
	{
		// Listeners are held by AppsDatabaseNotifier, not by this instance.
		AppsDatabaseNotifier.addListener(listener);
		return;
	}
    
	/**
	   * Gets the <code>AppAttributes</code> object corresponding to the 
	   * specified application. 
	   *
	   * @param id
	   *  the identifier of the application
	   * @return 
	   *  an <code>AppAttributes<code> object corresponding to the identifier, or
	   *  <code>null</code> if the corresponding entry was not found in the database
	   * @see #getAppIDs(AppsDatabaseFilter)
	   * @see #getAppAttributes(AppsDatabaseFilter)
	*/
	public AppAttributes getAppAttributes(AppID id) {
		// Existence is decided by the helper for the OID and AID pair. Each hit builds a new
		// AppAttributesImpl, and a null id throws NullPointerException.
		if( AppsDatabaseHelper.hasApp( id.getOID(), id.getAID() ) ) {
			return new AppAttributesImpl ( id.getOID(), id.getAID() );
		} else {
			return null;
		}
	}
    
	/** 
	   * Returns an <code>Enumeration</code> of <code>AppAttributes</code> 
	   * objects for the current service.
	   *
	   * @param filter
	   *	 the application filter
	   *
	   * @return
	   *  an <code>Enumeration</code> of objects implementing the
	   *  <code>AppAttributes</code> interface, or an empty <code>Enumeration</code>
	   *  if no applications are found
	   *  
	   * @see #getAppIDs(AppsDatabaseFilter)
	   * @see #getAppAttributes(AppID)
	   * @see org.dvb.application.AppsDatabaseFilter
	*/
	public Enumeration getAppAttributes(AppsDatabaseFilter filter) 
	{
		// The ID list is fetched before the filter type is checked, and it is fetched anew on
		// every call.
		AppID[] appIDs = AppsDatabaseHelper.getAvailableAppIDs();
		Vector  ret = new Vector();
		
		// Only these two filter types, or their subclasses, are consulted. Any other filter, null
		// included, yields an empty enumeration without calling accept.
		if( filter instanceof RunningApplicationsFilter ||
			filter instanceof CurrentServiceFilter ) {
			
			for ( int i = 0; i < appIDs.length; ++i ){
				AppID appId = appIDs[i];
				if( filter.accept( appId ) ) {
					ret.add( new AppAttributesImpl( appId.getOID(), appId.getAID()) );
				}
			}
		}
		// The enumeration walks a list built at call time, so later database changes do not show
		// in it.
		return( ret.elements() );
	}
    
	/** 
	   * Returns an <code>Enumeration</code> of application identifiers for the
	   * current service.
	   *  
	   * @param filter
	   *  the application filter
	   * 
	   * @return
	   *  an <code>Enumeration</code> of applications identifiers, or
	   *  an empty <code>Enumeration</code> if no applications are found that
	   *  pass the filter
	   *  
	   * @see #getAppAttributes(AppsDatabaseFilter)
	   * @see #getAppAttributes(AppID)
	   * @see org.dvb.application.AppsDatabaseFilter
	*/
	public Enumeration getAppIDs(AppsDatabaseFilter  filter) 
	{
		AppID[] appIDs = AppsDatabaseHelper.getAvailableAppIDs();
		Vector  ret = new Vector();
		
		// The same filter rule as getAppAttributes applies here, so both methods select the same
		// IDs for the same filter.
		if( filter instanceof RunningApplicationsFilter ||
			filter instanceof CurrentServiceFilter ) {
			
			for ( int i = 0; i < appIDs.length; ++i ){
				AppID appId = appIDs[i];
				if( filter.accept( appId ) ) {
					ret.add( appId );
				}
			}
		}
		return( ret.elements() );
	}


	/** 
	   * Gets the <code>AppProxy</code> object corresponding to the specified application.
	   *
	   * @param id
	   *  the identifier of the application
	   *  
	   * @return 
	   *  an <code>AppProxy<code> object corresponding to the identifier, or
	   *  <code>null</code> if the corresponding entry was not found in the database
	   *  
	   * @see #getAppAttributes(AppID)
	   * @see org.dvb.application.AppProxy
	*/
	public AppProxy getAppProxy(AppID id) 
	{
		if( AppsDatabaseHelper.hasApp( id.getOID(), id.getAID() ) ) {
			// A new proxy is built on every call, so two calls for the same id never return the
			// same object.
			return new AppProxyImpl ( id.getOID(), id.getAID() );
		} else {
			new StringBuffer("Input AppID:")
				.append("(1)getOID()=").append(id.getOID())
				.append(",(2)getAID()=").append(id.getAID())
				.toString();

			return null;
		}
	}
    
	/** 
	   * Removes a listener from the database.
	   * 
	   * @param listener
	   *  the <code>AppsDatabaseEventListener</code> to be removed
	   *  
	   * @see #addListener(AppsDatabaseEventListener)
	   * @see org.dvb.application.AppsDatabaseEventListener
	   * @see org.dvb.application.AppsDatabaseEvent
	*/
	public void removeListener(AppsDatabaseEventListener listener) 
	{
		AppsDatabaseNotifier.removeListener( listener );
		return;
	}
    
	/** 
	   * Returns the number of entries in the database.
	   * 
	   * @return
	   *  the number of entries in the database
	*/
	public int size() 
	{
		// The count comes from the helper separately from the ID list that the other methods
		// fetch.
		return AppsDatabaseHelper.getAvailableAppCount();
	}
}
