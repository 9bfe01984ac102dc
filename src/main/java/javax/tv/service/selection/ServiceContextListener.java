/*
 * Receives the ServiceContextEvent objects of each ServiceContext it is added to.
 */
package javax.tv.service.selection;

import java.util.EventListener;

public interface ServiceContextListener extends EventListener
{
    public void receiveServiceContextEvent(ServiceContextEvent event);
}
