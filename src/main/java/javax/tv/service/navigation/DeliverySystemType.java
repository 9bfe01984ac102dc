/*
 * Names the physical delivery system of a service through shared constants. Since equals is not
 * overridden, two types are equal only when they are the same object, and toString returns the
 * given name.
 */
package javax.tv.service.navigation;

/**
 * The physical delivery system of a service; subclasses add their own.
 */
public class DeliverySystemType
{
    protected DeliverySystemType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    public static final DeliverySystemType SATELLITE = new DeliverySystemType("SATELLITE");
    public static final DeliverySystemType CABLE = new DeliverySystemType("CABLE");
    public static final DeliverySystemType TERRESTRIAL = new DeliverySystemType("TERRESTRIAL");
    public static final DeliverySystemType UNKNOWN = new DeliverySystemType("UNKNOWN");
    private String name;
}
