/*
 * Receives ServiceComponentChangeEvent objects from the ServiceDetails it is added to.
 */
package javax.tv.service.navigation;

import java.util.EventListener;

public interface ServiceComponentChangeListener extends EventListener
{
    public void notifyChange(ServiceComponentChangeEvent event);
}
