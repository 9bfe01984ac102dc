/*
 * A service: its name, type and locator, whether it has multiple instances, and an asynchronous
 * request for its details.
 */
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service
{
    /**
     * The details are delivered to the requestor as an SIRetrievable.
     */
    public SIRequest retrieveDetails(SIRequestor requestor);

    public String getName();

    public boolean hasMultipleInstances();

    public ServiceType getServiceType();

    public Locator getLocator();
}
