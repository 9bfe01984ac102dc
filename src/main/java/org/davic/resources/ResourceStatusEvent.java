/*
 * Base event for resource availability changes, carrying only its source.
 */
package org.davic.resources;

import java.util.EventObject;

public class ResourceStatusEvent extends EventObject
{
    public ResourceStatusEvent(Object source)
    {
        super(source);
    }
}
