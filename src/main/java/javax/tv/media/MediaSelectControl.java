/*
 * Lets a caller change which service components a player presents. select replaces the selection
 * with one or several locators, add and remove change it by one, and replace swaps one for
 * another. getCurrentSelection reads the selection back. remove does not declare
 * InsufficientResourcesException, so it cannot fail for lack of resources.
 */
package javax.tv.media;

import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Selects the service components a player presents; the outcome reaches the listeners as a
 * MediaSelectEvent.
 */
public interface MediaSelectControl extends Control
{
    public void select(Locator locator)
        throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void select(Locator locators[])
        throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void add(Locator locator)
        throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void remove(Locator locator)
        throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

    public void replace(Locator oldLocator, Locator newLocator)
        throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException, SecurityException;

    public void addMediaSelectListener(MediaSelectListener listener);

    public void removeMediaSelectListener(MediaSelectListener listener);

    public Locator[] getCurrentSelection();
}
