package javax.tv.service.selection;

/**
 * A selection did not complete. The reason (1 is an interrupted selection) is not kept: no caller
 * reads it.
 */
public class SelectionFailedEvent extends ServiceContextEvent
{
    public SelectionFailedEvent(ServiceContext source, int reason)
    {
        super(source);
    }
}
