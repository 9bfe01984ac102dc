/*
 * Handle to a resource that names the client currently holding it.
 */
package org.davic.resources;

public interface ResourceProxy
{
    /**
     * Null while no client holds the resource.
     */
    public ResourceClient getClient();
}
