/*
 * Extends the JavaTV media selection control with one call that selects components by a single
 * locator. The call can fail with the JavaTV exceptions for an invalid locator, an invalid service
 * component or insufficient resources.
 */
package org.dvb.media;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

public interface DVBMediaSelectControl extends MediaSelectControl {

	public void selectServiceMediaComponents(Locator l) throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException;
}
