/*
 * Reports, as locators, the pieces of service content this handler presents.
 */
package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Presents part of the content of a ServiceContext.
 */
public interface ServiceContentHandler
{
    public Locator[] getServiceContentLocators();
}
