/*
 * One play item of a play list, giving its locator and the service components it carries,
 * retrievable as JavaTV service information.
 */
package org.bluray.ti;

import javax.tv.locator.Locator;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;

/**
 * getLocator stands in for the JavaTV SIElement the standard extends.
 */
public interface PlayItem extends SIRetrievable {
    public Locator getLocator();

    public ServiceComponent[] getComponents();
}
