package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.prinerex.StringUtil;
import com.prinerex.Logger2;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.davic.net.InvalidLocatorException;

public final class TitleImpl
    implements ServiceMinorNumber, ServiceNumber, Title
{
    private boolean autoPlay;
    private BDLocator locator;
    private int playlistNumber;
    private int titleNumber;

    public TitleImpl(int titlenumber)
    {
        autoPlay = false;
        locator = null;
        // -2 marks a value as unset; playlistNumber stays -2 when no autostart playlist is found.
        playlistNumber = -2;
        titleNumber = -2;
        String s;
        titleNumber = titlenumber;
        s = "bd://" + Integer.toHexString(titleNumber);
        if (BDJTitleInfoHelper.isTitleExist(titleNumber))
        {
            if (BDJTitleInfoHelper.hasAutoStartPlayList(titleNumber))
            {
                String as[] = BDJTitleInfoHelper.getTableOfAccessiblePlayLists(titleNumber);
                if (null != as && 0 != as.length)
                {
                    // the first accessible playlist is the one played automatically
                    autoPlay = true;
                    playlistNumber = Integer.parseInt(as[0]);
                    s = s + ".PLAYLIST:" + StringUtil.formatPadded(playlistNumber, 5);
                }
            }
        }
        try
        {
            // A rejected string is only logged: locator stays null, and getLocator and
            // retrieveDetails pass that null on.
            locator = new BDLocator(s);
        }
        catch (InvalidLocatorException ex)
        {
            Logger2.printStackTrace(ex.getStackTrace());
        }
    }

    /**
     * Equality and hashCode use only the title number, so two instances for the same title match
     * as keys.
     */
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof TitleImpl))
        {
            return false;
        } else
        {
            TitleImpl titleimpl = (TitleImpl)obj;
            int i = titleimpl.getServiceNumber();
            return i == titleNumber;
        }
    }

    public final int getPlaylistNumber()
    {
        return playlistNumber;
    }

    public final synchronized Locator getLocator()
    {
        return locator;
    }

    public final int getMinorNumber()
    {
        return 0;
    }

    /**
     * Resolves the -2 placeholder here. The name is then "Title " plus the decimal number, the
     * form TitleComparator cuts apart.
     */
    public final String getName()
    {
        if (-2 == titleNumber)
        {
            titleNumber = BDJTitleInfoHelper.getCurrentTitleNumber();
        }
        return "Title " + titleNumber;
    }

    public final PlayList[] getPlayLists()
    {
        if (-2 == titleNumber)
        {
            titleNumber = BDJTitleInfoHelper.getCurrentTitleNumber();
        }
        // If there are no accessible playlists but the title has an autostart playlist, the value
        // of PSR 6, formatted to width 5, is used as the only playlist; otherwise an empty array
        // is returned. A null entry in the list throws InvalidStateError.
        String as[] = BDJTitleInfoHelper.getAccessiblePlaylists(titleNumber);
        if (null == as || 0 == as.length)
        {
            if (BDJTitleInfoHelper.hasAutoStartPlayList(titleNumber))
            {
                int i = RegisterAccessHelper.getPsr(6);
                as = (new String[] {
                    StringUtil.formatPadded(i, 5)
                });
            } else
            {
                return new PlayList[0];
            }
        }
        PlayList aplaylist[] = new PlayList[as.length];
        int j = 0;
        do
        {
            if (j >= as.length)
            {
                return aplaylist;
            }
            PlayListImpl playlistimpl = new PlayListImpl();
            if (null == as[j])
            {
                throw new InvalidStateError();
            }
            playlistimpl.setFileName(as[j]);
            aplaylist[j] = playlistimpl;
            j++;
        } while (true);
    }

    public final int getServiceNumber()
    {
        return titleNumber;
    }

    public final ServiceType getServiceType()
    {
        if (-2 == titleNumber)
        {
            titleNumber = BDJTitleInfoHelper.getCurrentTitleNumber();
        }
        // Maps the helper's type codes 1 to 4 onto HDMV movie, HDMV interactive, BD-J movie and
        // BD-J interactive. Any other code throws InvalidStateError.
        int i = BDJTitleInfoHelper.getServiceType(titleNumber);
        if (1 == i)
        {
            return TitleType.HDMV_MOVIE;
        }
        if (2 == i)
        {
            return TitleType.HDMV_INTERACTIVE;
        }
        if (3 == i)
        {
            return TitleType.BDJ_MOVIE;
        }
        if (4 == i)
        {
            return TitleType.BDJ_INTERACTIVE;
        } else
        {
            throw new InvalidStateError("TitleTypeError");
        }
    }

    public final boolean hasAutoPlayList()
    {
        return autoPlay;
    }

    public final int hashCode()
    {
        return titleNumber;
    }

    public final boolean hasMultipleInstances()
    {
        return false;
    }

    public final synchronized SIRequest retrieveDetails(SIRequestor siirequestor)
    {
        // The request is built over the current locator, which is why this method takes the same
        // lock as setPlaylistNumber.
        return new ServiceRequest(siirequestor, locator, 0);
    }

    /**
     * If the new locator string is rejected, the previous locator is kept but playlistNumber is
     * still updated. autoPlay is left unchanged either way.
     */
    public final synchronized void setPlaylistNumber(int i)
    {
        try
        {
            locator = new BDLocator((new StringBuffer()).append("bd://").append(Integer.toHexString(titleNumber)).append(".PLAYLIST:").append(StringUtil.formatPadded(i, 5)).toString());
        }
        catch (InvalidLocatorException invalidlocatorexception)
        {
            Logger2.printStackTrace(invalidlocatorexception.getStackTrace());
        }
        playlistNumber = i;
    }
}
