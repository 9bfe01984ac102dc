/*
 * Ties a stream's locator, name, associated language and StreamType to the Service that carries
 * it. It also inherits SIRetrievable.
 */
package javax.tv.service.navigation;

import javax.tv.locator.Locator;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;

/**
 * One elementary stream of a service. getLocator and getServiceInformationType stand in for the
 * JavaTV SIElement the standard extends.
 */
public interface ServiceComponent extends SIRetrievable
{
    public Locator getLocator();

    public ServiceInformationType getServiceInformationType();

    public String getName();

    public String getAssociatedLanguage();

    public StreamType getStreamType();

    public Service getService();
}
