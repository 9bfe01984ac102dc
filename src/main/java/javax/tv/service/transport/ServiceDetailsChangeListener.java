package javax.tv.service.transport;

import java.util.EventListener;

/**
 * Registered with a Transport; nothing is sent to it here.
 */
public interface ServiceDetailsChangeListener extends EventListener
{
}
