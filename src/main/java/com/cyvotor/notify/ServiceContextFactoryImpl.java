package com.cyvotor.notify;

import com.cyvotor.context.MainXletContext;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.xlet.XletContext;

/**
 * this defines an interface to the ServiceContext factory. By calling the
 * getInstance method, the factory instance is obtained. Since only a single
 * instance of this class will exist, all of the ServiceContext objects that are
 * managed by this factory are created by the platform.
 * 
 */
public final class ServiceContextFactoryImpl extends ServiceContextFactory
{
	/**
	 * the context of b(d)xlet
	 */
	private ServiceContext[] contexts;

	public ServiceContextFactoryImpl()
	{
		/*
		 * init the contexts table
		 */
		this.contexts = new ServiceContext[1];
		// This is the only context the factory ever hands out.
		this.contexts[0] = new TitleServiceContext();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContextFactory#createServiceContext()
	 */
	public final ServiceContext createServiceContext()
			throws InsufficientResourcesException, SecurityException
	{
		SecurityManager smanager = System.getSecurityManager();
		// The permission check runs first, so a caller without it gets SecurityException. A caller
		// with it always gets InsufficientResourcesException.
		smanager.checkPermission(new ServiceContextPermission("create", "own"));

		throw new InsufficientResourcesException(
				"there shall be only one ServiceContext");
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.selection.ServiceContextFactory#
	 * getServiceContext(javax.tv.xlet.XletContext)
	 */
	public final ServiceContext getServiceContext(XletContext xletContext)
			throws SecurityException, ServiceContextException
	{
		// The argument checks come before the permission check. Every accepted caller gets the
		// same context.
		if (null == xletContext)
			throw new NullPointerException();
		if (!(xletContext instanceof MainXletContext))
			throw new ServiceContextException("not a correct XletContext");
		SecurityManager manager = System.getSecurityManager();
		manager.checkPermission(new ServiceContextPermission("access", "own"));

		return this.contexts[0];
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContextFactory#getServiceContexts()
	 */
	public final ServiceContext[] getServiceContexts()
	{
		try
		{
			SecurityManager manager = System.getSecurityManager();
			manager.checkPermission(new ServiceContextPermission("access",
					"own"));

		}
		catch (SecurityException se)
		{
			// A caller lacking the permission gets an empty array instead of a SecurityException.
			return new ServiceContext[0];
		}

		return this.contexts;
	}

}
