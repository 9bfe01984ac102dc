/*
 * Named type whose toString returns the name given to the protected constructor.
 */
package javax.tv.service;

/**
 * A named type; subclasses add the constants.
 */
public class ServiceInformationType
{
    protected ServiceInformationType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    private String name;
}
