/*
 * Pairs the set produced by one jar extraction with its number of current holders; setCount
 * replaces the Integer rather than changing it.
 */
package com.cyritra.signing;

import java.util.HashSet;

final class RefCountEntry
{

	public RefCountEntry()
	{
		m_Entries = new HashSet();
		m_Count = new Integer( 0 );
	}

	public RefCountEntry( HashSet hashset, Integer integer )
	{
		m_Entries = hashset;
		m_Count = integer;
	}

	public final HashSet getEntries()
	{
		return m_Entries;
	}

	public final Integer getCount()
	{
		return m_Count;
	}

	public final void setCount( int i )
	{
		m_Count = new Integer( i );
	}

	private HashSet m_Entries;
	private Integer m_Count;
}
