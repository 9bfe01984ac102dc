/*
 * Source of resource status events, where listeners are added and removed.
 */
package org.davic.resources;

public interface ResourceServer
{
    public void addResourceStatusEventListener(ResourceStatusListener listener);

    public void removeResourceStatusEventListener(ResourceStatusListener listener);
}
