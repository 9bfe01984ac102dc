/*
 * Holds a panning position for a resource that may not be known yet. Until acknowledge supplies an
 * id, every setter stores its value in a PanningState instead of touching hardware. After that,
 * setters read the other axis through readLeftRight or readFrontRear, write both axes with
 * applyPosition and post a PanningChangeEvent. Subclasses supply those three hooks, and listener
 * registration goes straight to the dispatcher whatever the id.
 */
package com.jalderen.control;

import com.britetec.MediaEventDispatcher;

import java.awt.Component;

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PanningControl;

public abstract class PanningControlBase
{
  private MediaEventDispatcher dispatcher = null;
  // 255 means no resource id assigned yet; values set until then are kept in pending
  private int resourceId = 255;
  private PanningState pending = null;
  protected boolean debug = false;
  
  public PanningControlBase(MediaEventDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }
  
  /**
   * Stores the id before replaying, so the replayed setters take the applied path instead of
   * buffering again. Replay order is left/right, front/rear, then position, so a buffered
   * setPosition wins, and each replayed setter posts its own event. Passing 255 leaves the control
   * unassigned, and the values buffered again during replay are dropped when pending is cleared.
   */
  public final void acknowledge(int resourceId)
  {
    this.resourceId = resourceId;
    if (null != pending)
    {
      if (true == pending.pendingFlags[0]) {
        setLeftRight(pending.leftRight);
      }
      if (true == pending.pendingFlags[1]) {
        setFrontRear(pending.frontRear);
      }
      if (true == pending.pendingFlags[2]) {
        setPosition(pending.posX, pending.posY);
      }
      pending = null;
    }
  }
  
  public void addPanningChangeListener(PanningChangeListener listener)
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", Listener: ").append(listener).toString();
    }
    dispatcher.addPanningChangeListener(listener);
  }
  
  public Component getControlComponent()
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", return null").toString();
    }
    return null;
  }
  
  public float getFrontRear()
  {
    // Before acknowledge this returns the buffered value, or 0 if nothing was set. If only the
    // other axis was buffered, it returns the 255.0 default.
    if (resourceId == 255)
    {
      if (null != pending)
      {
        if (debug) {
          new StringBuffer().append("InvalidResourceID, return ").append(pending.frontRear).toString();
        }
        return pending.frontRear;
      }
      return 0.0F;
    }
    float value = readFrontRear(resourceId);
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", return ").append(value).toString();
    }
    return value;
  }
  
  public float getLeftRight()
  {
    // Mirrors getFrontRear: a buffered setLeftRight or setPosition value comes back, 0 without
    // pending, or 255.0 when only front/rear was buffered.
    if (resourceId == 255)
    {
      if (null != pending)
      {
        if (debug) {
          new StringBuffer().append("InvalidResourceID, return ").append(pending.leftRight).toString();
        }
        return pending.leftRight;
      }
      return 0.0F;
    }
    float value = readLeftRight(resourceId);
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", return ").append(value).toString();
    }
    return value;
  }
  
  public void removePanningChangeListener(PanningChangeListener listener)
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", Listener: ").append(listener).toString();
    }
    dispatcher.removePanningChangeListener(listener);
  }
  
  public void setFrontRear(float frontRear)
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", setFrontRear = ").append(frontRear).toString();
    }
    // In the buffered case only flag 1 and the front/rear field change, so an earlier left/right
    // value stays pending.
    if (resourceId == 255)
    {
      if (null == pending) {
        pending = new PanningState();
      }
      pending.pendingFlags[1] = true;
      pending.frontRear = frontRear;
    }
    else
    {
      new StringBuffer().append("float value is ").append(frontRear).toString();
      // In the applied case the current left/right is read from hardware and the call routes
      // through setPosition, so there is one write and one event.
      setPosition(readLeftRight(resourceId), frontRear);
    }
  }
  
  public void setLeftRight(float leftRight)
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", setLeftRight = ").append(leftRight).toString();
    }
    if (resourceId == 255)
    {
      if (null == pending) {
        pending = new PanningState();
      }
      pending.pendingFlags[0] = true;
      pending.leftRight = leftRight;
    }
    else
    {
      new StringBuffer().append("float value is ").append(leftRight).toString();
      // Example: with id 7, setLeftRight(0.3F) becomes setPosition(0.3F, readFrontRear(7)), giving
      // one helper write and one event.
      setPosition(leftRight, readFrontRear(resourceId));
    }
  }
  
  public void setPosition(float x, float y)
  {
    if (debug) {
      new StringBuffer().append("ID: ").append(resourceId).append(", setPosition(x, y) = (").append(x).append(", ").append(y).append(")").toString();
    }
    if (resourceId == 255)
    {
      if (null == pending) {
        pending = new PanningState();
      }
      pending.pendingFlags[2] = true;
      // A buffered position also overwrites the per-axis fields, so getLeftRight and getFrontRear
      // report it before acknowledge.
      pending.posX = pending.leftRight = x;
      pending.posY = pending.frontRear = y;
      return;
    }
    applyPosition(resourceId, x, y);
    PanningChangeEvent event = new PanningChangeEvent((PanningControl)this, x, y);
    dispatcher.postPanningChange(event);
  }
  
  protected abstract float readLeftRight(int resourceId);
  
  protected abstract float readFrontRear(int resourceId);
  
  protected abstract void applyPosition(int resourceId, float x, float y);
  
  /**
   * Buffer for values set before a resource id exists, created by the first buffered setter and
   * dropped by acknowledge.
   */
  private final class PanningState
  {
    // set flags: 0 = left/right, 1 = front/rear, 2 = position
    public boolean[] pendingFlags = { false, false, false };
    public float frontRear = 255.0F;
    public float leftRight = 255.0F;
    public float posX = 255.0F;
    public float posY = 255.0F;
    
    private PanningState() {}
  }
}
