/*
 * A play list exposed as JavaTV service information, identified by locator, file name and numeric
 * id, and made up of play items.
 */
package org.bluray.ti;

import javax.tv.locator.Locator;
import javax.tv.service.SIRetrievable;

/**
 * getLocator stands in for the JavaTV SIElement the standard extends.
 */
public interface PlayList extends SIRetrievable {
    public Locator getLocator();

    public String getFileName();

    public int getId();

    public PlayItem[] getPlayItems();
}
