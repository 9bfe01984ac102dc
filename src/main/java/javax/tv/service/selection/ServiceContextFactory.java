/*
 * Hands out one shared factory that creates and looks up service contexts. getInstance builds a
 * ServiceContextFactoryImpl on the first call, and every later call returns that same object.
 * Subclasses supply creation, lookup by XletContext, and the array of all contexts.
 */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import com.cyvotor.notify.ServiceContextFactoryImpl;

public abstract class ServiceContextFactory
{
    private static Object lock = new Object();
    private static ServiceContextFactory instance = null;

    /**
     * Creates the single factory on first call, under the lock.
     */
    public static ServiceContextFactory getInstance()
    {
        synchronized(lock)
        {
            // Test and creation happen under the same lock, so two threads racing on the first
            // call can't build two factories.
            if(null == instance)
                instance = new ServiceContextFactoryImpl();
        }
        return instance;
    }

    protected ServiceContextFactory()
    {
    }

    public abstract ServiceContext createServiceContext()
        throws InsufficientResourcesException, SecurityException;

    public abstract ServiceContext getServiceContext(XletContext xletcontext)
        throws SecurityException, ServiceContextException;

    public abstract ServiceContext[] getServiceContexts();
}
