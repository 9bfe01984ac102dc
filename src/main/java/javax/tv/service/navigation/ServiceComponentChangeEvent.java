/*
 * Carries one component change to ServiceComponentChangeListener objects: getChangeType says what
 * happened and getServiceComponent names the component, while getSource yields the ServiceDetails
 * passed in.
 */
package javax.tv.service.navigation;

import java.util.EventObject;

import javax.tv.service.SIChangeType;

/**
 * Tells that a component of a service was added, removed or changed. The ServiceDetails is the
 * event source.
 */
public class ServiceComponentChangeEvent extends EventObject
{
    public ServiceComponentChangeEvent(ServiceDetails service, SIChangeType type, ServiceComponent component)
    {
        // EventObject keeps the ServiceDetails as the source and rejects a null source with
        // IllegalArgumentException.
        super(service);
        changeType = type;
        this.component = component;
    }

    public SIChangeType getChangeType()
    {
        return changeType;
    }

    public ServiceComponent getServiceComponent()
    {
        return component;
    }

    private SIChangeType changeType;
    private ServiceComponent component;
}
