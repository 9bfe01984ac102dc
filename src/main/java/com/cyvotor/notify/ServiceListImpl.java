/*
 * Presents a fixed array of TitleImpl titles as a javax.tv ServiceList. The constructor stores the
 * passed array without copying it, and every query reads it directly. contains and indexOf match
 * services by name, while findService matches a BDLocator's title number against each title's
 * service number. filterServices, sortByName and sortByNumber never reorder this list; each
 * returns a new ServiceListImpl.
 */
package com.cyvotor.notify;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.SortNotAvailableException;

import org.bluray.net.BDLocator;

/**
 * a service list composes of title information
 * 
 */
public final class ServiceListImpl implements ServiceList
{
	/**
	 * services in the service list
	 */
	private TitleImpl[] services;

	/**
	 * construct a new instance
	 * 
	 * @param services
	 *            title information
	 */
	public ServiceListImpl(TitleImpl[] services)
	{
		// A null array is refused here, so the other methods index services without a null check.
		if (null == services)
			throw new NullPointerException();
		this.services = services;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#contains(javax.tv.service.
	 * Service)
	 */
	public final boolean contains(Service service)
	{
		if (null == service)
			throw new NullPointerException();
		
		// Membership is decided by equal names, not identity; a service whose name is null is
		// never reported as contained.
		String serviceName = service.getName();
		if(null != serviceName)
		{
			for (int i = 0; i < services.length; i++)
			{
				if ( services[i].getName().equals(serviceName))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#createServiceIterator()
	 */
	public final ServiceIterator createServiceIterator()
	{
		// The iterator is given the same array this list holds.
		return new TitleIterator(services);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof ServiceListImpl))
			return false;

		ServiceListImpl slObj = (ServiceListImpl) obj;
		if (this.size() != slObj.size())
			return false;

		TitleImpl t1;
		TitleImpl t2;

		// Lists are equal only when they hold the same number of titles and the titles at each
		// position are equal by TitleImpl.equals, so order matters.
		for (int i = 0; i < this.size(); i++)
		{
			t1 = this.services[i];
			t2 = slObj.services[i];

			if (t1 == null ? t2 != null : !t1.equals(t2))
				return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#filterServices(javax.tv.service.navigation.ServiceFilter)
	 */
	public final ServiceList filterServices(ServiceFilter parameter)
	{
		List filterList = new LinkedList();
		for (int i = 0; i < services.length; i++)
		{
			// Each title is offered to the filter once, in list order, and accepted titles keep
			// that order; if none is accepted, the result is an empty list.
			boolean isAccept = parameter.accept(services[i]);
			if (isAccept)
				filterList.add(services[i]);
		}

		TitleImpl[] filterServiceArray = new TitleImpl[filterList.size()];
		int counter = 0;

		for (Iterator it = filterList.iterator(); it.hasNext();)
		{
			filterServiceArray[counter] = (TitleImpl) it.next();
			counter++;
		}

		return new ServiceListImpl(filterServiceArray);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#findService(javax.tv.locator.Locator)
	 */
	public final Service findService(Locator locator)
			throws InvalidLocatorException
	{
		BDLocator bdLocator = null;
		// A null locator also fails this instanceof test, so it is reported as
		// InvalidLocatorException, as is any locator that is not a BDLocator.
		if (locator instanceof BDLocator)
		{
			bdLocator = (BDLocator) locator;
			if (null == bdLocator)
			{
				throw new NullPointerException();
			}
			else
			{
				int libTitleNum = ((BDLocator) locator).getTitleNumber();
				// A BDLocator with no title number, -1, cannot be matched against service numbers.
				if (libTitleNum == -1)
				{
					throw new InvalidLocatorException(locator);
				}
				else
				{
					for (int i = 0; i < services.length; i++)
					{
						int sId = services[i].getServiceNumber();
						if (sId == libTitleNum)
						{
							// On a match, a fresh TitleImpl is built from the number instead of
							// returning the stored title; when no number matches, the method
							// returns null.
							return new TitleImpl(sId);
						}
					}
				}

			}
		}
		else
			throw new InvalidLocatorException(locator);

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#getService(int)
	 */
	public final Service getService(int i)
	{
		// An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
		return services[i];
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public final int hashCode()
	{
		// Equal lists always have the same length, so hashing by length agrees with equals.
		return services.length;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#indexOf(javax.tv.service.Service)
	 */
	public final int indexOf(Service service)
	{
		// Returns the first position whose name equals the given service's name, or -1; a null
		// service throws NullPointerException here.
		String sName = service.getName();

		for (int i = 0; i < services.length; i++)
		{
			String name = services[i].getName();
			if (name.equals(sName))
			{
				return i;
			}
		}

		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#size()
	 */
	public final int size()
	{
		if (null == services)
			return 0;
		else
			return services.length;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#sortByName()
	 */
	public final ServiceList sortByName()
	{
		// The sorted list holds new TitleImpl objects rebuilt from each service number, ordered by
		// TitleComparator.
		TitleImpl[] sortByNameData = new TitleImpl[services.length];
		for (int i = 0; i < services.length; i++)
		{
			int sId = services[i].getServiceNumber();
			TitleImpl tInfo = new TitleImpl(sId);
			sortByNameData[i] = tInfo;
		}
		Arrays.sort(sortByNameData, new TitleComparator());

		return new ServiceListImpl(sortByNameData);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.navigation.ServiceList#sortByNumber()
	 */
	public final ServiceList sortByNumber() throws SortNotAvailableException
	{
		// Returns the same ordering as sortByName.
		return sortByName();
	}

}
