/*
 * Base for context events. getServiceContext casts the source back, which always succeeds because
 * the constructor accepts only a ServiceContext.
 */
package javax.tv.service.selection;

import java.util.EventObject;

/**
 * The service context is also the event source.
 */
public class ServiceContextEvent extends EventObject
{
    public ServiceContextEvent(ServiceContext source)
    {
        super(source);
    }

    public ServiceContext getServiceContext()
    {
        return (ServiceContext)getSource();
    }
}
