/*
 * Implements gain-control behaviour shared by gain controls. Hardware access goes through abstract
 * read and write hooks that a subclass supplies. Until acknowledge() supplies a resource id,
 * resourceId holds 0xff and every setter only records its value in a PendingState. acknowledge()
 * replays those values once a real id exists. Level is linear and dB is derived from it as
 * 10·log10(level). A GainChangeEvent goes to the dispatcher only when the cached mute or level
 * actually changes.
 */
package com.jalderen.control;

import com.britetec.BasePlayer;
import com.britetec.MediaEventDispatcher;

import java.awt.Component;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;

public abstract class GainControlBase
{
  /**
   * Values requested before a resource id exists, kept until acknowledge() replays them.
   */
  private final class  PendingState
  {
    public float                db         = 0.0f;
    /**
     * Marks which values were requested: index 0 is mute, 1 is dB and 2 is level, matching the
     * order acknowledge() checks them.
     */
    public boolean[]            isSet      = new boolean[3];
    public float                gainLevel  = 0.0f;
    public boolean              muted      = false;
  }// private final class  PendingState

  static
  {
    Math.atan( Double.MAX_VALUE );
  }

  private MediaEventDispatcher listeners = null;
  /**
   * Cached mute and level, compared against new values so that events fire only on change.
   */
  private boolean              mute      = false;
  private float                level     = 0.0f;
  private PendingState         pending   = null;


  protected boolean            debug = false;
  /**
   * 0xff means no resource has been acknowledged yet; every getter and setter branches on it.
   */
  protected int                resourceId = 0xff;


  /**
   * Constructor
   *
   * @param player  Player
   * @param dispatcher
   */

  public GainControlBase( BasePlayer                 player,
                          MediaEventDispatcher dispatcher )
  {
    // The player is not kept; only the dispatcher is used for listeners and events.
    this.listeners = dispatcher;
  }



  protected abstract void writeMute( boolean mute );

  /**
   * Returns the level actually in effect after the write, which setLevel adopts as the new cached
   * level.
   */
  protected abstract float writeLevel( int id, float level );

  protected abstract float readLevel( int id );



  /**
   * acknowledge()
   *
   * @param id
   * @see GainControlBase#acknowledge
   */
  public final void acknowledge( int id )
  {
    // The id is stored first so that the replayed setters below take their resource branch instead
    // of recording into pending again.
    this.resourceId = id;

    if( null != this.pending )
    {
      // Mute is replayed before the level, so that a pending mute makes the later setLevel skip
      // writing to the device.
      if( true == this.pending.isSet[0] )
      {
        this.setMute( this.pending.muted );
      }

      if( true == this.pending.isSet[1] )
      {
        this.setDB( this.pending.db );
      }

      // Level is replayed after dB, so if both were requested the explicit level is the one left
      // in place.
      if( true == this.pending.isSet[2] )
      {
        this.setLevel( this.pending.gainLevel );
      }

      this.pending = null;
    }

    // Refreshes the cached level from the resource, whether or not anything was replayed.
    if( this.resourceId != 0xff )
    {
      this.level = this.readLevel( this.resourceId );
    }
  }// public final void acknowledge( int id )



  /**
   * addGainChangeListener()
   *
   * @param listener
   * @see javax.media.GainControl#addGainChangeListener
   */
  public void addGainChangeListener( GainChangeListener listener )
  {
    if( this.debug == true )
    {
      new StringBuffer().append("ID: ").append( this.resourceId ).append(", Listener = ").append( listener ).toString();
    }
    this.listeners.addGainChangeListener( listener );
  }// public void addGainChangeListener( GainChangeListener listener )



  /**
   * getControlComponent()
   *
   * @return     Component
   * @see        javax.media.Control#getControlComponent
   */
  public Component getControlComponent()
  {
    return  null;
  }// public Component getControlComponent()



  /**
   * getDB()
   *
   * @return
   * @see javax.media.GainControl#getDB
   */
  public float getDB()
  {
    float result = 0.0f;;

    // With no resource, this reports the pending dB or 0 if nothing was requested. It does not
    // derive the value from the pending level.
    if( this.resourceId == 0xff )
    {
      if( ( null != this.pending ) )
      {
        if( debug == true )
        {
          new StringBuffer().append("InvalidResourceID, return ").append( this.pending.db ).toString();
        }
        result = this.pending.db;
      }
    }
    else
    {
      // For example, a level of 0.5 gives 10·log10(0.5) ≈ -3.01 dB.
      float level = this.getLevel();
      result = linearToDecibels( level );

      if( debug == true )
      {
        new StringBuffer().append("ID: ").append(resourceId).append(", return ").append(result).toString();
      }
    }
    return result;
  }// public float getDB()


  /**
   * getLevel()
   *
   * @return
   * @see javax.media.GainControl#getLevel
   */
  public float getLevel()
  {
    float result = 0.0f;

    if( this.resourceId == 0xff )
    {
      if( ( null != this.pending ) )
      {
        if( debug == true )
        {
          new StringBuffer().append("InvalidResourceID, return ").append( this.pending.gainLevel ).toString();
        }
        result = this.pending.gainLevel;
      }
    }
    else
    {
      // While muted, the cached level from before the mute is returned rather than the device
      // reading.
      if( this.mute == true )
      {
        result = this.level;

        if( debug == true )
        {
          new StringBuffer().append("ID: ").append(resourceId).append(", m_bMute == true, return ").append(result).toString();
        }
      }
      else
      {
        result = this.readLevel( this.resourceId );
    
        if( debug == true )
        {
          new StringBuffer().append("ID: ").append(resourceId).append(", level = ").append(result).toString();
        }
      }
    }
    return result;
  }// public float getLevel()


  /**
   * getMute()
   *
   * @return
   * @see javax.media.GainControl#getMute
   */
  public boolean getMute()
  {
    if( debug == true )
    {
      new StringBuffer().append("ID: ").append(resourceId).append(", mute = ").append(mute).toString();
    }
    return mute;
  }// public boolean getMute()



  /**
   * removeGainChangeListener()
   *
   * @param     listener
   * @see       javax.media.GainControl#removeGainChangeListener
   */
  public void removeGainChangeListener( GainChangeListener listener )
  {
    if( this.debug == true )
    {
      new StringBuffer().append("ID: ").append( this.resourceId ).append(", Listener = ").append( listener ).toString();
    }
    this.listeners.removeGainChangeListener( listener );
  }// public void removeGainChangeListener( GainChangeListener listener )



  /**
   * setDB()
   *
   * @param     db
   * @see       javax.media.GainControl#setDB
   */
  public float setDB( float db )
  {
    float result = 0.0f;

    if( this.resourceId == 0xff )
    {
      if( null == this.pending  )
      {
        this.pending = new PendingState();
      }
      this.pending.isSet[1] = true;
      this.pending.db       = db;
      result                = db;

      if( debug == true )
      {
        new StringBuffer().append("InvalidResourceID, setDB = ").append(db).append(", return ").append(result).toString();
      }
    }
    else
    {
      // Inverse of linearToDecibels. For example, db = -10 gives 10^-1 = 0.1, and db = 3 gives
      // about 1.995, which setLevel then clamps to 1.0.
      float level = ((float)Math.pow( 10, db/10.0 ));

      float result_ = this.setLevel( level );
      result = linearToDecibels( result_ );
    
      if( debug == true )
      {
        new StringBuffer().append("ID: ").append(resourceId).append(", setDB = ")
                    .append(db).append(", result = ").append(result).toString();
      }
    }
    return result;
  }// public float setDB( float db )



  /**
   * setLevel()
   *
   * @param     level - 0.0f <= level <= 1.0f
   * @see       javax.media.GainControl#setLevel
   */
  public float setLevel( float level )
  {
    float result = 0.0f;

    if( this.resourceId == 0xff )
    {
      if( null == this.pending  )
      {
        this.pending = new PendingState();
      }

      this.pending.isSet[2] = true;
      this.pending.gainLevel= level;
      result                = level;

      if( debug == true )
      {
        new StringBuffer().append("InvalidResourceID, setLevel = ").append(level).append(", result = ").append(result).toString();
      }
    }
    else
    {
      // Clamps to [0, 1]. For example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
      float clamped = level > 1.0f ? 1.0f : level;
      clamped = clamped < 0.0f ? 0.0f : clamped;

      float level_= this.level;

      // While muted nothing is written, so level_ keeps the cached level and no event is posted.
      if( this.mute != true )
      {
        // The return value is the level read back after writing.
        float realLevel = this.writeLevel( this.resourceId, clamped );
        level_ = realLevel;
      }

      // An event is posted only when the read-back level differs from the cache. Repeating the
      // same level stays silent.
      if( level_ != this.level )
      {
        this.level = level_;
        GainChangeEvent event = new GainChangeEvent( (GainControl)this, this.mute,
                                       this.linearToDecibels( this.level ), this.level );

        this.listeners.postGainChange( event );
      }

      if( debug == true )
      {
        new StringBuffer().append("ID: ").append(resourceId).append(", setLevel = ")
                          .append(level).append(", result = ").append(this.level).toString();;
      }

      result = this.level;
    }
    return result;
  }// public float setLevel( float level )



  /**
   * setMute()
   *
   * @param mute boolean
   * @see javax.media.GainControl#setMute
   */
  public void setMute( boolean mute )
  {
    if( debug == true )
    {
      new StringBuffer().append("ID: ").append(resourceId).append(", setMute = ").append(mute).toString();
    }

    if( this.resourceId == 0xff )
    {
      if( null == this.pending )
      {
        this.pending = new PendingState();
      }
      this.pending.isSet[0] = true;
      this.pending.muted    = mute;
    }
    else
    {
      // The mute state is written to the device on every call, even when it equals the cached
      // state.
      this.writeMute( mute );

      if( this.mute != mute )
      {
        this.mute  = mute;
        // The level is re-read after the mute change so that the event carries the value the
        // device now reports.
        this.level = this.readLevel( this.resourceId );
        GainChangeEvent event = new GainChangeEvent( (GainControl)this, this.mute,
                                   this.linearToDecibels( this.level ), this.level );
        this.listeners.postGainChange( event );
      }
    }
  }// public void setMute( boolean mute )



  /*
   * Converts from a linear sample scale to a decibel scale
   */
  private static float linearToDecibels( float level )
  {
    // 10·log10(level). For example, 1.0 gives 0 dB and 0.1 gives -10 dB. A level of 0 gives
    // negative infinity and a negative level gives NaN.
    return 10.0f * (float)( Math.log(level) / Math.log(10) );
  }// private static float linearToDecibels( float level )
}// abstract public class GainControlBase
