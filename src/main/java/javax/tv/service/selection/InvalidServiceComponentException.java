/*
 * Reports the component locator that ServiceContext.select(Locator[]) could not use, and
 * getInvalidServiceComponent hands that locator back.
 */
package javax.tv.service.selection;

import javax.tv.locator.Locator;

public class InvalidServiceComponentException extends Exception
{
    /**
     * The locator is kept as given and may be null.
     */
    public InvalidServiceComponentException(Locator component)
    {
        this.component = component;
    }

    public Locator getInvalidServiceComponent()
    {
        return component;
    }

    private Locator component;
}
