/*
 * Selects and presents either a whole Service or a set of component locators, replacing what was
 * shown before. Each state change goes to the added listeners as a ServiceContextEvent subclass
 * such as NormalContentEvent, SelectionFailedEvent or PresentationTerminatedEvent. Most operations
 * may throw SecurityException when the caller lacks permission.
 */
package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * Presents one service at a time; state changes reach the listeners as ServiceContextEvents.
 */
public interface ServiceContext
{
    public void select(Service service)
        throws SecurityException;

    public void select(Locator components[])
        throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

    public void stop()
        throws SecurityException;

    public void destroy()
        throws SecurityException;

    public ServiceContentHandler[] getServiceContentHandlers()
        throws SecurityException;

    public Service getService();

    public void addListener(ServiceContextListener listener);

    public void removeListener(ServiceContextListener listener);
}
