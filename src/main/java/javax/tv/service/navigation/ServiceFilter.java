/*
 * Subclasses implement accept, returning true for each service that ServiceList.filterServices
 * should keep.
 */
package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * Chooses the services a filtered ServiceList keeps.
 */
public abstract class ServiceFilter
{
    protected ServiceFilter()
    {
    }

    public abstract boolean accept(Service service);
}
