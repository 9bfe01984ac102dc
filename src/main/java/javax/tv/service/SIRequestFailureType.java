/*
 * Type-safe enumeration of three failure reasons, each a single shared instance. toString returns
 * the constant's name, so CANCELED prints as "CANCELED".
 */
package javax.tv.service;

/**
 * Why an SIRequest failed, as given to SIRequestor.notifyFailure.
 */
public class SIRequestFailureType
{
    protected SIRequestFailureType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    public static final SIRequestFailureType CANCELED = new SIRequestFailureType("CANCELED");
    public static final SIRequestFailureType DATA_UNAVAILABLE = new SIRequestFailureType("DATA_UNAVAILABLE");
    public static final SIRequestFailureType UNKNOWN = new SIRequestFailureType("UNKNOWN");
    private String name;
}
