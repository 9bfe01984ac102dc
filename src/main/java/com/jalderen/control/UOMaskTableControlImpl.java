package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.DebugConfig;

import java.awt.Component;

import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;

/**
 * Exposes the player's masked UO table as booleans. Listener calls are passed straight to the
 * dispatcher.
 */
public final class UOMaskTableControlImpl implements UOMaskTableControl
{
  private final boolean debug;
  private final PlayListPlayer                player;
  private MediaEventDispatcher                listeners     = null;

  /**
   * Constructor
   *
   * @param player  Player
   */
  public UOMaskTableControlImpl( PlayListPlayer player, MediaEventDispatcher listeners )
  {
    this.listeners   = listeners;
    this.player      = player;
    this.debug       = DebugConfig.isVerbose();
  }// public UOMaskTableControlImpl( PlayListPlayer player, MediaEventDispatcher listeners )



  /*
   * addUOMaskTableEventListener()
   *
   * @see org.bluray.media.UOMaskTableControl
   */
  public final void addUOMaskTableEventListener( UOMaskTableListener listener )
  {
    if( this.debug )
    {
      new StringBuffer().append("Listener: ").append(listener).toString();
    }
    this.listeners.addUOMaskTableListener( listener );
  }// public final void addUOMaskTableEventListener( UOMaskTableListener listener )



  /*
   * getControlComponent()
   *
   * @see org.bluray.media.UOMaskTableControl
   */
  public final Component getControlComponent()
  {
    return null;
  }// public final Component getControlComponent()



  /*
   * getMaskedUOTable()
   *
   * @see org.bluray.media.UOMaskTableControl
   */
  public final boolean[] getMaskedUOTable()
  {
    long rawUOMask = this.player.getMaskedUOTable();
    // One entry per bit of the long mask, with bit i mapped to entry i. For example, a raw value
    // of 0x5 sets entries 0 and 2.
    boolean[] uoMaskTable = new boolean[ 64 ];
    for( int i = 0; i < uoMaskTable.length; i++ )
    {
      // The long literal 1l is needed here. An int 1 << i would wrap for i of 32 and above, since
      // int shifts use only the low five bits.
      if( ( 0 != ( rawUOMask & ( 1l << i ) ) ) )
      {
        uoMaskTable[i] = true;
      }
    }// for( int i = 0; i < uoMaskTable.length; i++ )

    if( this.debug == true )
    {
      for( int i = 0; i < uoMaskTable.length; i++ )
      {
        new StringBuffer().append("Table[").append(i).append("] = ").append(uoMaskTable[i]).toString();
      }
    }// if( this.debug == true )

    return uoMaskTable;
  }// public final boolean[] getMaskedUOTable()



  /*
   * removeUOMaskTableEventListener()
   *
   * @see org.bluray.media.UOMaskTableControl
   */
  public final void removeUOMaskTableEventListener( UOMaskTableListener listener )
  {
    if( this.debug )
    {
      new StringBuffer().append("Listener: ").append( listener ).toString();
    }
    this.listeners.removeUOMaskTableListener( listener );
  }// public final void removeUOMaskTableEventListener( UOMaskTableListener listener )
}// public final class UOMaskTableControlImpl implements UOMaskTableControl
