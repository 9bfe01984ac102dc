package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.prinerex.Logger2;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.net.BDLocator;

/**
 * Angle selection. PSR 3 is read as the current angle and compared after every selection.
 */
public final class AngleControlImpl implements AngleControl
{
  private final boolean                  debug;
  private BDJMediaControlHelper helper;
  private final PlayListPlayer                player;
  private MediaEventDispatcher                listeners     = null;

  /**
   * Constructor
   *
   * @param player  Player
   */
  public AngleControlImpl( PlayListPlayer player, MediaEventDispatcher listeners )
  {
    this.player = player;
    this.helper = BDJMediaControlHelper.getInstance();
    this.listeners = listeners;
    this.debug = DebugConfig.isVerbose();
  }// public AngleControlImpl( PlayListPlayer player, MediaEventDispatcher listeners )



  /*
   * addAngleChangeListener()
   *
   * @param listener  Listener to be notified of angle number changes
   * @see org.bluray.media.AngleControl
   */
  public final void addAngleChangeListener( AngleChangeListener listener )
  {
    this.listeners.addAngleChangeListener( listener );
  }// public final void addAngleChangeListener( AngleChangeListener listener )



  /*
   * getAvailableAngles()
   *
   * @see org.bluray.media.AngleControl
   */
  public final int getAvailableAngles()
  {
    int noa = this.numberOfAngles();
    if( debug )
    {
      new StringBuffer().append("available angle = ").append(noa).toString();
    }
    return noa;
  }// public final int getAvailableAngles()



  /*
   * getControlComponent()
   *
   * @see org.bluray.media.AngleControl
   */
  public final Component getControlComponent()
  {
    return null;
  }// public final Component getControlComponent()



  /* (non-Javadoc)
   * @see org.bluray.media.AngleControl#getCurrentAngle()
   */
  public final int getCurrentAngle()
  {
    int result = 0;
    // States Unrealized to Prefetching report 0, Prefetched reads PSR 3, and any other state asks
    // the helper.
    switch( this.player.getState() )
    {
    case Controller.Unrealized:
    case Controller.Realizing:
    case Controller.Realized:
    case Controller.Prefetching:
      result = 0;
      break;

    case Controller.Prefetched:
      result = RegisterAccessHelper.getPsr( 3 );
      break;

    default:
      {
        result = this.helper.getCurrentAngleNum();
        // A helper result of -1 is reported as 0.
        if( -1 == result )
        {
          result = 0;
          if( debug )
          {
            Logger2.printStackTrace( new Exception().getStackTrace() );
          }
        }
      }
      break;
    }
    if( this.debug )
    {
      new StringBuffer().append("current angle = ").append(result).toString();
    }
    return result;
  }// public final int getCurrentAngle()



  /*
   * removeAngleChangeListener()
   *
   * @param listener  Listener to be notified of angle number changes
   * @see org.bluray.media.AngleControl
   */
  public final void removeAngleChangeListener( AngleChangeListener listener )
  {
    this.listeners.removeAngleChangeListener( listener );
  }// public final void removeAngleChangeListener( AngleChangeListener listener )



  /*
   * selectAngle()
   *
   * @param angle    New angle to select
   * @throws InvalidAngleException Can not select an invalid angle - out
   *         of range
   * @see org.bluray.media.AngleControl
   */
  public final void selectAngle( int angle ) throws InvalidAngleException
  {
    if( this.debug )
    {
      new StringBuffer().append("angle number ").append(angle).toString();
    }

    // The 1..9 range is checked in every state.
    if( ! ( 1 <= angle && angle <= 9 ) )
    {
      throw new InvalidAngleException();
    }

    // Only when Started is the angle also checked against the angle count of the current play
    // item.
    if( Controller.Started == this.player.getState()
        && angle > this.numberOfAngles() )
    {
      throw new InvalidAngleException();
    }
    this.applyAngle( angle );
  }// public final void selectAngle( int angle ) throws InvalidAngleException
  
  
  
  /**
   * Skips all range checks and never throws.
   */
  public final void selectDefaultAngle()
  {
  	applyAngle( 1 );
  }
  


  /*
   * Get the number of angles of the current playitem
   */
  private int numberOfAngles()
  {
    BDLocator locator = this.player.getCurrentLocator();
    int playListId = locator.getPlayListId();
    // A play item id of -1 counts as item 0.
    int playId = ( -1 != locator.getPlayItemId() ) ? locator.getPlayItemId() : 0;
    int noa = this.helper.getNumberOfAngles( playListId, playId );

    final int CONS_MAX_NUMBER_OF_ANGLE = 9;
    // A count outside 1..9 becomes 1, so angle 1 still passes selectAngle.
    if( !( 1 <= noa && noa <= CONS_MAX_NUMBER_OF_ANGLE ) )
    {
      noa = 1;
    }
    return noa;
  }// private int numberOfAngles()



  /*
   * Select Angle
   */
  private synchronized void applyAngle( int an )
  {
    // If the angle is already current, nothing is selected and no event is posted. The method is
    // synchronized so this check and the selection are not interleaved between threads.
    if( an == RegisterAccessHelper.getPsr(3) )
    {
        return;
    }
    int state = this.player.getState();
    switch( state )
    {
      // Requests in these states are dropped with no event.
      case Controller.Unrealized:
      case Controller.Realizing:
      case Controller.Realized:
      case Controller.Prefetching:
        if( this.debug )
        {
          new StringBuffer().append("Ignore select angle ").append(an).append(" on the state = ").append( state ).toString();
        }
        return;

      case Controller.Prefetched:
        {
          // A negative helper result is a failure and posts no event.
          boolean ok = ( this.helper.selectAngle( an ) >=0 );
          if( !ok )
          {
              if( this.debug )
             {
                  new StringBuffer().append("select angle ").append( an ).append(" failed!").toString();
             }
             return;
          }// if( !ok )
          if( this.debug && RegisterAccessHelper.getPsr(3) != an )
          {
            Logger2.error( new StringBuffer( "PSR3 is not equal to " ).append( an ).toString() );
          }
          // When Prefetched the event is posted only while PlayListPlayer.PrefetchedPlaylistLoading
          // is true.
          if( PlayListPlayer.PrefetchedPlaylistLoading != true )
          {
        	  return;
          }
          break;
        }

      // There is no break at the end, so control falls into default and the event below is posted.
      case Controller.Started:
        {
          boolean ok = ( this.helper.selectAngle( an ) >=0 );
          if( !ok )
          {
              if( this.debug )
             {
                  new StringBuffer().append("select angle ").append( an ).append(" failed!").toString();
             }
             return;
          }// if( !ok )
        if( this.debug && RegisterAccessHelper.getPsr(3) != an )
         {
          Logger2.error( new StringBuffer( "PSR3 is not equal to " ).append( an ).toString() );
        }
      }

      // Any other state posts the event without calling the helper.
      default:
      break;
    }
    this.listeners.postAngleChanged( this, an );
  }// private void applyAngle( int an )
}// public final class AngleControlImpl implements AngleControl
