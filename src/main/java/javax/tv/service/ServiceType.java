/*
 * Gives each service type a fixed name, which toString returns; only subclasses can construct
 * instances.
 */
package javax.tv.service;

/**
 * A named type; subclasses add the constants.
 */
public class ServiceType
{
    protected ServiceType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    private String name;
}
