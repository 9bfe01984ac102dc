package org.dvb.application;

import com.cl.bdj.helper.AppsDatabaseHelper;

/**
 * <p>Description: Filters applications on the basis of whether they are associated 
 * with the currently selected service or not.
 * </p>
 * @see org.dvb.application.AppsDatabase
 * @see org.dvb.application.AppsDatabase#getAppIDs
 * @see org.dvb.application.AppsDatabase#getAppAttributes(AppsDatabaseFilter)
 */
public class CurrentServiceFilter extends AppsDatabaseFilter
{
   	public CurrentServiceFilter()
	{}

	/**
	 * Test whether an <code>AppID</code> complies with the filter criteria
	 * defined by the filter.
	 * 
	 * @param id 
	 *	the <code>AppID</code> to test
	 * 
	 * @return 
	 *  <code>true</code> if <code>id</code> complies with the filter criteria 
	 *  defined by the filter, and <code>false</code> otherwise
	 *  
	 * @see org.dvb.application.AppID
	 * @see org.dvb.application.AppAttributes
	 * @see org.dvb.application.AppProxy
	*/
    public boolean accept( AppID id )
	{
		// This is the same helper check used by getAppAttributes(AppID) and getAppProxy. An
		// accepted id resolves there to a non-null result while the database is unchanged.
		return AppsDatabaseHelper.hasApp(id.getOID(), id.getAID());
	}
}
