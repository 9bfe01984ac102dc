package javax.tv.service.selection;

/**
 * A selection did not complete; the reason tells why (1 is an interrupted selection).
 */
public class SelectionFailedEvent extends ServiceContextEvent
{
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
