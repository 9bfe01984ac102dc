package org.davic.resources;

/**
 * Implemented by whoever holds a resource, so its server can ask for it back.
 */
public interface ResourceClient
{
    /**
     * Returns true if the client agrees to give the resource up.
     */
    public boolean requestRelease(ResourceProxy proxy, Object requestData);

    /**
     * The resource is being taken away; the client must give it up before returning.
     */
    public void release(ResourceProxy proxy);

    /**
     * The resource has already been taken away.
     */
    public void notifyRelease(ResourceProxy proxy);
}
