/*
 * Callback that receives resource status events sent by a ResourceServer.
 */
package org.davic.resources;

import java.util.EventListener;

public interface ResourceStatusListener extends EventListener
{
    public void statusChanged(ResourceStatusEvent event);
}
