package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import java.util.ArrayList;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.ServiceComponent;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.TitleInformationType;

/**
 * Class that implements the PlayItem interface
 * 
 */
public final class PlayItemImpl implements PlayItem
{
	/**
	 *  id of the play item, start from 0
	 */
	private int itemIndex = 0;
	
	/**
	 *  name of the playlist which the item belongs to 
	 */
	private String playListName = null;
	
	public PlayItemImpl(String playListName, int itemIndex)
	{
		// A null name is rejected at once, so later methods can concatenate it and pass it to the
		// helper without checking; the index is stored unchecked.
		if(null == playListName)
			throw new IllegalArgumentException("playlist name is null");
			
	    this.playListName = playListName;
	    this.itemIndex = itemIndex;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayItem#getComponents()
	 */
	public final ServiceComponent[] getComponents()
	{
		int[] eachComp = BDJTitleInfoHelper.getEachComponentLength(this.itemIndex, this.playListName);
		// The helper must return exactly seven counts, and the first must be 1; anything else,
		// including null, is treated as an inconsistent item.
		if(null == eachComp || 7 !=  eachComp.length || 1 != eachComp[0])
		{
			throw new InvalidStateError();
		}
		
		ComponentRetrievable comp = null;
		
		ArrayList pComps = new ArrayList();
		int libTitleNum = BDJTitleInfoHelper.getCurrentTitleNumber();	
		
		// Walks the first six counts, where kind number is i + 1; kind 1 always gets sequence
		// number 1, and every other kind numbers its components j + 1, starting at 1.
		for(int i = 0; i < eachComp.length - 1; i++)
		{
			for(int j = 0; j < eachComp[i]; j++)
			{
				switch (i + 1)
		        {
		            case 1:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, 1, 1);
		                break;
		            case 2:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, j + 1, 2);
		                break;  
  
		            case 3:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, j + 1, 3);
		                break;  
	                    
		            case 4:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, j + 1, 4);
		                break; 
		                
		            case 5:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, j + 1, 5);
		                break; 
		                
		            case 6:
		                comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, j + 1, 6);
		                break; 		                      
		            default:
		            {
		            	break;
		            }
		        }
				
				if(null != comp){
					pComps.add(comp);
					comp = null;
				}
			}
		}
		
		// Components of kind 7 are inserted right after those of kinds 1 to 3. For counts
		// {1,1,2,0,0,1,3}, the first pass yields five entries, the offset is 1+1+2 = 4, and one
		// kind-7 component numbered 3 is placed at index 4, ahead of the kind-6 one.
		int offset  = eachComp[0] + eachComp[1] + eachComp[2];

		// Adds eachComp[6] - eachComp[2] entries, numbered on from eachComp[2] + 1; when that
		// difference is zero or negative, nothing is inserted.
		for(int j = 0; j < (eachComp[6] - eachComp[2]); j++)
		{
			comp = new ComponentRetrievable(libTitleNum, this.playListName, this.itemIndex, eachComp[2] + j + 1, 7);
			pComps.add(offset + j, comp);
		}


		return (ComponentRetrievable[])pComps.toArray(new ComponentRetrievable[0]);
	}

	/*
	 * (non-Javadoc)
	 * @see org.bluray.ti.PlayItem#getLocator()
	 */
	public final Locator getLocator()
	{
		String locatorStr = "bd://PLAYLIST:" + this.playListName + ".ITEM:" + this.itemIndex;
		BDLocator locator = null;
		try{
			locator = new BDLocator(locatorStr);
		}
		catch(Exception e){
			// Any failure while parsing the string is reported as the unchecked InvalidStateError,
			// so callers never see a checked locator exception.
			throw new InvalidStateError();
		}
		
		return locator;
	}

	/**
	 * get the name of the playlist which the item belongs to
	 * 
	 * @return the playlist name
	 */
	public final String getPlayListName()
	{	
	    if(null != this.playListName)
	    {
	    	return this.playListName;
	    }
	    
		throw new InvalidStateError();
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
}
