/*
 * Player contract that joins the controller, duration and media-handler contracts and adds ways to
 * link controllers, get components and gain, and start.
 */
package javax.media;

import java.awt.Component;

public interface Player extends Controller, Duration, MediaHandler
{
    void addController(Controller controller) throws IncompatibleTimeBaseException;
    Component getControlPanelComponent();
    GainControl getGainControl();
    Component getVisualComponent();
    void removeController(Controller controller);
    void start();
}
