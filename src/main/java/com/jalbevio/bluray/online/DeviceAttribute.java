package com.jalbevio.bluray.online;

import com.cl.bdj.helper.BDJMessageHelper;

/**
 * Entry point for the device binding ID, which is read through the shared BDJMessageHelper.
 */
public class DeviceAttribute {
	private final BDJMessageHelper helper;
	
	/**
	 * constructor
	 */
	public DeviceAttribute() {
		// The capability check runs before the helper is fetched, so if it throws, no object is
		// created.
		BDJMessageHelper.checkOnlineCapability();
		this.helper = BDJMessageHelper.getInstance();
	}

	/**
	 * get device binding ID
	 * @return device binding ID
	 */
	public byte[] getDeviceBindingID() {
		return helper.getStatusBytes1();
	}
	
}
