/*
 * Selection event for a change that succeeded, passing the controller and locators to
 * MediaSelectEvent.
 */
package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

public class MediaSelectSucceededEvent extends MediaSelectEvent
{
    public MediaSelectSucceededEvent(Controller controller, Locator locator[])
    {
        super(controller, locator);
    }
}
