/*
 * Selection event for a change that failed, carrying the controller and the locators as given.
 */
package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

public class MediaSelectFailedEvent extends MediaSelectEvent
{
    public MediaSelectFailedEvent(Controller controller, Locator locator[])
    {
        super(controller, locator);
    }
}
