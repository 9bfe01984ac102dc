/*
 * Holds services in order and answers lookups by position, by service and by locator. sortByName,
 * sortByNumber and filterServices each hand back a ServiceList, and createServiceIterator gives a
 * cursor over it.
 */
package javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An ordered list of services. Sorting and filtering return new lists.
 */
public interface ServiceList
{
    public ServiceList sortByName();

    /**
     * Throws SortNotAvailableException when this list can't be ordered by service number.
     */
    public ServiceList sortByNumber()
        throws SortNotAvailableException;

    public Service findService(Locator locator)
        throws InvalidLocatorException;

    public ServiceList filterServices(ServiceFilter filter);

    public ServiceIterator createServiceIterator();

    public boolean contains(Service service);

    public int indexOf(Service service);

    public int size();

    public Service getService(int index);
}
