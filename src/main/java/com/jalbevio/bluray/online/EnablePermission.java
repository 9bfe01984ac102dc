package com.jalbevio.bluray.online;

import com.cl.bdj.helper.BDJMessageHelper;

/**
 * One permission slot, chosen by index; every call reads or writes that same slot in the helper.
 */
public class EnablePermission {
	
	private final BDJMessageHelper helper;
	/**
	 * Always replaced in the constructor, so the -1 is never used by any method.
	 */
	private int permissionIndex = -1;
	
	/**
	 * constructor
	 * @param index permission index
	 */
	public EnablePermission(int index) {		
		BDJMessageHelper.checkOnlineCapability();
		this.helper = BDJMessageHelper.getInstance();
		permissionIndex = index;
	}
	
	/**
	 * check permission flag status
	 * @return permission flag status
	 */
	public boolean checkPermission() {		
		// The flag and the cacheable option are both looked up by the same permissionIndex.
		return helper.isFlagSet(permissionIndex);
	}
	
	/**
	 * get nonce
	 * @return nonce
	 */
	public byte[] getNonce() {
		return helper.getStatusBytes2();
	}
	
	/**
	 * get cacheable status
	 * @return cacheable status
	 */
	public boolean isCacheable() {
		return helper.isOptionSet(permissionIndex);
	}
	
	/**
	 * set permission
	 * @param data permission data
	 * @return result flag
	 * @throws NullPointerException if arg is null
	 */
	public boolean setPermission(byte[] data) throws NullPointerException {
		// On null, the slot is first overwritten with 16 zero bytes, so earlier permission data is
		// cleared even though the call then throws.
		if (null == data) {
			helper.writeData(permissionIndex, new byte[16]);
			throw new NullPointerException("[EnablePermission.setPermission()] arguments are null");
		}
		return helper.writeData(permissionIndex, data);
	}
	
}
