/*
 * Lets a configuration be set only when the device's reserver is the current xlet context, and
 * otherwise throws HPermissionDeniedException; on success it returns true without reading the
 * configuration argument.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

public abstract class HEmulatedGraphicsDevice extends HGraphicsDevice {
	protected HEmulatedGraphicsDevice(){
		super();
	}

	public boolean setGraphicsConfiguration(HEmulatedGraphicsConfiguration configuration)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		MainXletContext cxt = MainXletContext.current();
		if(getReserver() != cxt){
			throw new HPermissionDeniedException("setGraphicsConfiguration not permitted");
		}
		return true;
	}

}
