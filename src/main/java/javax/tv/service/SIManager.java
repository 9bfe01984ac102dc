/*
 * Abstract facade over service information. It looks up services and transports, filters services,
 * reads rating dimensions and registers interest in a locator. It also starts asynchronous
 * requests that answer through an SIRequestor.
 */
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import com.cyvotor.notify.ServiceManagerImpl;

/**
 * Entry point to the service information of the disc.
 */
public abstract class SIManager
{
    /**
     * Protected, so only subclasses create instances; ServiceManagerImpl is one, since
     * createInstance returns it as an SIManager.
     */
    protected SIManager()
    {
    }

    /**
     * Every call returns the one ServiceManagerImpl, which holds the queue of pending requests.
     */
    public static SIManager createInstance()
    {
        return ServiceManagerImpl.getInstance();
    }

    public abstract void setPreferredLanguage(String language);

    public abstract String getPreferredLanguage();

    /**
     * These three retrieve methods return an SIRequest handle, and their results reach the given
     * SIRequestor.
     */
    public abstract SIRequest retrieveSIElement(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    public abstract Service getService(Locator locator)
        throws InvalidLocatorException, SecurityException;

    public abstract SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    public abstract SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
        throws InvalidLocatorException, SecurityException;

    public abstract ServiceList filterServices(ServiceFilter filter);

    public abstract Transport[] getTransports();

    public abstract RatingDimension getRatingDimension(String name)
        throws SIException;

    public abstract String[] getSupportedDimensions();

    public abstract void registerInterest(Locator locator, boolean active)
        throws InvalidLocatorException, SecurityException;
}
