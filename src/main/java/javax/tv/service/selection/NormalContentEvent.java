/*
 * A ServiceContextEvent that carries no data beyond its source context.
 */
package javax.tv.service.selection;

/**
 * The selected service is being presented.
 */
public class NormalContentEvent extends ServiceContextEvent
{
    public NormalContentEvent(ServiceContext source)
    {
        super(source);
    }
}
