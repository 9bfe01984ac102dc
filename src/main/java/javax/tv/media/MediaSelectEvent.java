/*
 * Abstract event carrying the controller a media selection concerns, which also serves as the
 * event source, plus the array of selected locators.
 */
package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

public abstract class MediaSelectEvent extends EventObject
{
    
    public MediaSelectEvent(Controller controller, Locator locator[])
    {
        super(controller);
        this.controller = controller;
        selection = locator;
    }
    
    public Controller getController()
    {
        return controller;
    }
    
    /**
     * Returns the stored array itself, so a change made by one caller is seen by others.
     */
    public Locator[] getSelection()
    {
        return selection;
    }
    private Controller controller;
    private Locator selection[];
}
