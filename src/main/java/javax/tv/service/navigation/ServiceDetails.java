/*
 * Describes a service as carried on one delivery system, and is where component change listeners
 * register. Callers read the locator, CA system ids, type, long name and delivery system directly.
 * The description and the component list come through the retrieve calls instead, which hand their
 * results to the given SIRequestor and return an SIRequest at once.
 */
package javax.tv.service.navigation;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;

/**
 * What is known of a service on one delivery system. getLocator and getServiceInformationType
 * stand in for the JavaTV SIElement, getCASystemIDs and isFree for the CAIdentification the
 * standard extends.
 */
public interface ServiceDetails extends SIRetrievable
{
    public Locator getLocator();

    public ServiceInformationType getServiceInformationType();

    public int[] getCASystemIDs();

    public boolean isFree();

    public Service getService();

    public SIRequest retrieveServiceDescription(SIRequestor requestor);

    public ServiceType getServiceType();

    /**
     * The components reach the requestor as ServiceComponent objects.
     */
    public SIRequest retrieveComponents(SIRequestor requestor);

    public ProgramSchedule getProgramSchedule();

    public String getLongName();

    /**
     * Listeners added here receive ServiceComponentChangeEvent objects whose source is this
     * ServiceDetails.
     */
    public void addServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener);

    public DeliverySystemType getDeliverySystemType();
}
