/*
 * Tells ServiceContext listeners why a selection failed, with an int reason. The constants give 1
 * to 6 for specific causes and 255 for OTHER, and the constructor stores any value without
 * checking it.
 */
package javax.tv.service.selection;

/**
 * A selection did not complete; the reason tells why (1 is an interrupted selection).
 */
public class SelectionFailedEvent extends ServiceContextEvent
{
    public static final int INTERRUPTED = 1;

    public static final int CA_REFUSAL = 2;

    public static final int CONTENT_NOT_FOUND = 3;

    public static final int MISSING_HANDLER = 4;

    public static final int TUNING_FAILURE = 5;

    public static final int INSUFFICIENT_RESOURCES = 6;

    public static final int OTHER = 255;

    public SelectionFailedEvent(ServiceContext source, int reason)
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
