package com.jalbevio.bluray.online;

import com.cl.bdj.helper.BDJMessageHelper;

/**
 * Entry point for the PMSN and volume ID, both read through the shared BDJMessageHelper.
 */
public class MediaAttribute {
	
	private final BDJMessageHelper helper;
	
	/**
	 * constructor
	 */
	public MediaAttribute() {
		// The capability check runs before the helper is fetched, so if it throws, no object is
		// created.
		BDJMessageHelper.checkOnlineCapability();
		this.helper = BDJMessageHelper.getInstance();
	}
	
	/**
	 * get PMSN
	 * @return PMSN
	 */
	public byte[] getPMSN() {
		return helper.getStatusBytes3();
	}
	
	/**
	 * get volume ID
	 * @return volume ID
	 */
	public byte[] getVolumeID() {
		return helper.getStatusBytes4();
	}
}
