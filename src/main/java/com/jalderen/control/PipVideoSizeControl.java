package com.jalderen.control;

import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

import java.awt.Dimension;

import javax.media.Controller;
import javax.tv.media.AWTVideoSize;

import org.bluray.net.BDLocator;

/**
 * Video size control whose source size is read at the current playlist position. Its setSize
 * requires a matching source size.
 */
public final class PipVideoSizeControl extends VideoSizeControl
{
    private PlayListPlayer  playListPlayer = null;


    /**
     * Constructor
     *
     * @param player  Player
     */
    public PipVideoSizeControl( PlayListPlayer player )
    {
        super( 2, player );
        this.playListPlayer = player;
        // Assigned after super, so it replaces any value the base constructor set.
        this.debug = DebugConfig.isVerbose();
    }// public PipVideoSizeControl( PlayListPlayer player )



    /*
     * Read the source size of the PIP video stream; fall back to the
     * default size if it can not be read.
     *
     * @see javax.tv.media.AWTVideoSizeControl#getSourceVideoSize()
     */
    public final Dimension getSourceVideoSize()
    {
        BDLocator locator = this.playListPlayer.getCurrentLocator();
        long mediaNanos = 0;
        // Media time is passed only when Started. Otherwise it is 0.
        switch( this.playListPlayer.getState() )
        {
            case Controller.Started:
                mediaNanos = this.playListPlayer.getMediaNanoseconds();
                break;

            default:
            break;
        }

        int[] size = BDJPlaneControlHelper.getSourceVideoSize( locator.getPlayListId(), locator.getPlayItemId(),
                                            locator.getMarkId(), locator.getPrimaryVideoStreamNumber(), mediaNanos );
        boolean valid = false;

        if( size != null )
        {
            if( size.length == 2 )
            {
                // Valid only when the array is non-null, has two entries and both are non-zero.
                // Negative sizes still pass.
                if( ( size[0] != 0 ) && ( size[1] != 0 ) )
                {
                    valid = true;
                }
            }
        }

        if( valid )
        {
            if( this.debug )
            {
                new StringBuffer().append( size[0] ).append(", ").append(size[1]).toString();
            }
            return new Dimension( size[0], size[1] );
        }
        else
        {
            Logger2.error( "GetSourceVideoSize Error!!!" );
        }
        // Falls back to the base class size when the helper result is unusable.
        return super.getSourceVideoSize();
    }// public final Dimension getSourceVideoSize()



    /*
     * Set the PIP video size
     *
     * @param size The information of the video scaling and the left-top corner position.
     * @return true if the video scaling and the left-top corner position are set successfully.
     *         false if the source size does not match, PiP scaling is not valid,
     *         or the size could not be set.
     *
     */
    public final boolean setSize( AWTVideoSize size )
    {
        boolean ret = false;
        Dimension srcSize = this.playListPlayer.getSourceVideoSize();
        // The request's source size must equal the player's exactly. Otherwise false is returned
        // and nothing is set.
        if( ( srcSize.width == size.getSource().width ) && ( srcSize.height == size.getSource().height ) )
        {
            // Even with a matching source size, nothing is set unless the player reports PiP
            // scaling as valid.
            if( !this.playListPlayer.isPiPScalingValid() )
            {
                ret = false;
            }
            else
            {
                ret = super.setSize( size );
            }
        }
        if( this.debug )
        {
            new StringBuffer().append("setSize(").append( size ).append(") = ").append( ret ).toString();
        }
        return ret;
    }// public final boolean setSize( AWTVideoSize size )
}// public final class PipVideoSizeControl extends VideoSizeControl
