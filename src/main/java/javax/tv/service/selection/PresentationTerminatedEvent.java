package javax.tv.service.selection;

/**
 * The presentation has ended. The reason (5 is a stop by the user) is not kept: no caller reads it.
 */
public class PresentationTerminatedEvent extends ServiceContextEvent
{
    public PresentationTerminatedEvent(ServiceContext source, int reason)
    {
        super(source);
    }
}
