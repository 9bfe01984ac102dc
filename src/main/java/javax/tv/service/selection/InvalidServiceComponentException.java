package javax.tv.service.selection;

import javax.tv.locator.Locator;

public class InvalidServiceComponentException extends Exception
{
    /**
     * The locator is not kept: no caller reads it.
     */
    public InvalidServiceComponentException(Locator component)
    {
    }
}
