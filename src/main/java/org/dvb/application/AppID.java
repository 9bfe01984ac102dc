/*
 * Identifies an application by organization and application number, with value equality, a
 * matching hash and a hex rendering.
 */
package org.dvb.application;

public class AppID {
	
	int m_aid = 0;
	int m_oid = 0;
	
	public AppID(int oid, int aid)
	{
		m_oid = oid;
		m_aid = aid;
	}
	
	public boolean equals(Object obj) {
		if( obj instanceof AppID )
		{
			AppID other = (AppID)obj;
			if(m_oid == other.m_oid && m_aid == other.m_aid)
				return true;
			else
				return false;
		}
		return false;
	}

	public int getAID() {
		return m_aid;
	}

	public int getOID() {
		return m_oid;
	}

	public int hashCode() {
		return m_oid^m_aid;
	}

	public String toString() {
		// The organization number is shifted 16 bits and added. For example, oid 1 and aid 0x4000
		// give 14000.
		long oid_long = (long)m_oid << 16;
		long aid_long = (long)m_aid;
		return Long.toHexString(oid_long + aid_long);
	}
}
