/*
 * Callback that receives each ControllerEvent a controller sends to it.
 */
package javax.media;

import java.util.EventListener;

public interface ControllerListener extends EventListener {

    public void controllerUpdate(ControllerEvent event);
}
