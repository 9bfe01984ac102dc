package javax.tv.service.selection;

/**
 * The presentation has ended; the reason tells why (5 is a stop by the user).
 */
public class PresentationTerminatedEvent extends ServiceContextEvent
{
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
