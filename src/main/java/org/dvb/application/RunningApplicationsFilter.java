package org.dvb.application;

import com.cyvotor.context.AppContext;

/**
 * <p>Description: Filters applications on the basis of whether they are running or not.
 * </p>
 * @see org.dvb.application.AppsDatabase
 * @see org.dvb.application.AppsDatabase#getAppIDs(AppsDatabaseFilter)
 * @see org.dvb.application.AppsDatabase#getAppAttributes(AppsDatabaseFilter)
 */
public class RunningApplicationsFilter extends AppsDatabaseFilter 
{
    public RunningApplicationsFilter()
	{}
    	
    /**
     * Test whether an <code>AppID</code> complies with the filter criteria
     * defined by the filter.
     *
     * @param id 
     *  the <code>AppID</code> to test
     *  
     * @return 
     *  <code>true</code> if <code>id</code> complies with the filter criteria 
     *  defined by the filter, and <code>false</code> otherwise
     *  
     * @see org.dvb.application.AppID
     * @see org.dvb.application.AppAttributes
     * @see org.dvb.application.AppProxy
     * @see com.cyvotor.context.AppContext
    */
    public boolean accept( AppID id )
	{
		AppContext context = AppContext.getInstance() ;
		// The running state is read from the app context at call time. It can change before the
		// caller acts on the answer. A null id throws NullPointerException.
		return context.isAppRunning(id.getOID(), id.getAID()) ;
	}
}
