/*
 * Tells ServiceContext listeners that presentation ended, with an int reason. The constants give 1
 * to 5 for specific causes and 255 for OTHER, but the constructor stores any value without
 * checking it.
 */
package javax.tv.service.selection;

/**
 * The presentation has ended; the reason tells why (5 is a stop by the user).
 */
public class PresentationTerminatedEvent extends ServiceContextEvent
{
    public static final int SERVICE_VANISHED = 1;

    public static final int TUNED_AWAY = 2;

    public static final int RESOURCES_REMOVED = 3;

    public static final int ACCESS_WITHDRAWN = 4;

    public static final int USER_STOP = 5;

    public static final int OTHER = 255;

    public PresentationTerminatedEvent(ServiceContext source, int reason)
    {
        super(source);
        this.reason = reason;
    }

    public int getReason()
    {
        return reason;
    }

    private int reason;
}
