/*
 * Media source that the application pushes bytes into. Each feed call forwards the bytes to the
 * DripFeedPlayer set by attachDripPlayer, so the player must be attached before feeding. Connect,
 * start and stop do nothing, and the content type is fixed.
 */
package org.dvb.media;

import com.britetec.DripFeedPlayer;
import com.cl.bdj.security.BDJSecurityManager;

import java.io.IOException;

import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * 拖放式媒体源  BD-J
 * 
 * 供DripFeedPlayer来填充
 */
public class DripFeedDataSource extends DataSource {

	public DripFeedDataSource() {
		// Construction requires passing a DripFeedPermission check through BDJSecurityManager.
		DripFeedPermission permission = new DripFeedPermission("");
		BDJSecurityManager securityManager = BDJSecurityManager.getInstance();
		securityManager.checkPermission(permission);
	}

	public void attachDripPlayer(DripFeedPlayer player){
		m_dripPlayer = player;
	}

	public void connect() throws IOException {
		
	}


	public void disconnect() {
	}

	public void feed(byte[] data) {
		// Data fed before a player is attached is dropped silently.
		if (m_dripPlayer == null){
			return;
		}
		m_dripPlayer.dripFeedData(data);
	}
	
	public String getContentType() {
		return "video/dvb.mpeg.drip";
	}

	public Object getControl(java.lang.String controlType) {
		return null;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Time getDuration() {
		return DURATION_UNKNOWN;
	}

	public void start() throws IOException {
	}

	public void stop() throws IOException {
	}

	private DripFeedPlayer m_dripPlayer = null;

}
