package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.prinerex.StringUtil;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.TitleInformationType;

/**
 * Blu-ray PlayList object. This PlayList object shall be used to manage regions
 * of navigation information.
 * 
 */
public final class PlayListImpl implements PlayList
{
	/**
	 * the id of the playlist
	 */
	private int id = -1;

	/**
	 * the file name of the playlist
	 */
	private String fileName = null;
	
	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayList#getFileName()
	 */
	public synchronized final String getFileName()
	{
		return this.fileName;
	}

	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayList#getId()
	 */
	public synchronized final int getId()
	{
		return this.id;
	}

	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayList#getLocator()
	 */
	public synchronized final Locator getLocator()
	{
		// Fills in the file name from the id on first use, so getFileName returns it from then on.
		if( null == this.fileName)
		    this.fileName = StringUtil.formatPadded(this.id, 5);

		String locatorStr = "bd://PLAYLIST:" + this.fileName;
		BDLocator locator = null;
		try{
			locator = new BDLocator(locatorStr);
		}
		catch(Exception e){
			throw new InvalidStateError();
		}
		
		return locator;
	}

	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayList#getPlayItems()
	 */
	public synchronized final PlayItem[] getPlayItems()
	{
		// Zero play items yields null rather than an empty array. A negative count is treated as a
		// broken state.
		int pItemNum = BDJTitleInfoHelper.getPlayItemsLength(this.fileName);
		if ( 0 == pItemNum )
			return null;
		else if ( 0 > pItemNum)
			throw new InvalidStateError();

		if( null == this.fileName)
		{
			if ( id > -1)
			{
			    this.fileName = StringUtil.formatPadded(id, 5);
			}
		}
		
		PlayItem pItems[] = new PlayItem[pItemNum];
		for (int i = 0; i < pItemNum; i++)
		{
			// Items are numbered from 0 to count minus 1.
			pItems[i] = new PlayItemImpl(this.fileName, i);
		}

		return pItems;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.Service#getServiceInformationType()
	 */
	public final ServiceInformationType getServiceInformationType()
	{
		return TitleInformationType.BD_ROM;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.Service#getUpdateTime()
	 */
	public final Date getUpdateTime()
	{
		return null;
	}

	/**
	 * set playlist id
	 * 
	 * @param id the playlist id
	 */
	public synchronized final void setId(int id)
	{
		this.id = id;
		// id and fileName are kept in step: setId derives the name, and setFileName derives the
		// id.
		this.fileName = StringUtil.formatPadded(id, 5);
	}

	/**
	 * set playlist file name
	 * 
	 * @param fileName the file name of playlist
	 */
	public synchronized final void setFileName(String fileName)
	{
		int tmpId = -1;
		
		try{
			// Only a five-character name that parses as an int is accepted, e.g. "00012" gives id
			// 12. A null name also ends in IllegalArgumentException.
			if(5 == fileName.length())
			{
				tmpId = Integer.parseInt(fileName);
			}
			else
			{
				throw new IllegalArgumentException(fileName);
			}	
		}catch(Exception e){
			throw new IllegalArgumentException(fileName);
		}

		this.fileName = fileName;
		this.id =  tmpId;
	}

}
