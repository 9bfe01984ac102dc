package com.jalbevio.bluray.online;

import com.cl.bdj.helper.BDJMessageHelper;

/**
 * Entry point for the content certificate ID, which is read through the shared BDJMessageHelper.
 */
public class ContentAttribute {
	
	private final BDJMessageHelper helper;
	
	/**
	 * constructor
	 */
	public ContentAttribute() {
		// The capability check runs before the helper is fetched, so if it throws, no object is
		// created.
		BDJMessageHelper.checkOnlineCapability();
		this.helper = BDJMessageHelper.getInstance();
	}
	
	/**
	 * get content certificate ID
	 * @return content certificate ID
	 */
	public byte[] getContentCertID() {
		return helper.getSixByteId();
	}
}
