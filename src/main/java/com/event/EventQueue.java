/*
 * Processes posted event handlers in order on a thread started by the constructor. enqueue wraps a
 * handler in a QueuedEvent with the next serial, appends it under lock and releases one wakeSignal
 * permit; run takes one permit per item, removes the head, calls the handler, then marks the event
 * done and releases it. currentSerial and completedSerial expose progress, which QueueWatchdog
 * compares to find a stuck handler. A NoOpEvent, queued by wakeUp, ends the thread when reached.
 */
package com.event;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.EventQueues;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.CountingSemaphore;
import com.prinerex.Logger2;

import java.util.LinkedList;

public final class EventQueue implements Runnable {
    
    /**
     * Set only in safe mode and read only by toString.
     */
    private String ownerName = null;
    private int submittedCount = 0;
    private int dequeuedCount = 0;
    private int nextSerial = 0;
    /**
     * Serials start at 0, so -1 here and in currentSerial means nothing has run yet, and the two
     * values are equal while idle.
     */
    private int completedSerial = -1;
    private EventHandler currentEvent;
    private LinkedList pending = new LinkedList();
    private Object lock = new Object();	
    /**
     * Holds one permit per item appended to pending, so run never removes from an empty list; a
     * merged event adds no item and releases no permit.
     */
    private CountingSemaphore wakeSignal = new CountingSemaphore();
    private int currentSerial = -1;
    private Thread thread;

    /**
     * Without a current xlet context this asserts and returns null.
     */
    public static QueuedEvent postToXletContext(TrackedEvent event) {
        MainXletContext context;
        if ((context = MainXletContext.current()) != null) {
            return context.getEventQueue().enqueue(event);
        } else {
            Assert.assertTrueMessage(false, "can not get the context");
            return null;
        }
    }

    /**
     * Returns null when there is no log queue; the other two posting methods do not check for
     * null.
     */
    public static QueuedEvent postToMainQueue(LockWatcher listener) {
        EventQueue queue = EventQueues.getLogQueue();
        if (null == queue)
            return null;
        else
            return queue.enqueue(listener);
    }

    public static QueuedEvent postToSecondaryQueue(LockWatcher handler) {
        EventQueue queue = EventQueues.getSystemQueue();
        return queue.enqueue(handler);
    }

    public static QueuedEvent postToMediaQueue(LockListener handler) {
        EventQueue queue = EventQueues.getGrfxQueue();
        return queue.enqueue(handler);
    }

    /**
     * Field initializers have already created pending, lock and wakeSignal, and ownerName is set
     * before the thread starts, so run sees them ready.
     */
    public EventQueue(MainXletContext context, ThreadGroup group, String name) {
        boolean safeMode = DebugConfig.isSafeMode();

        if (safeMode)
            ownerName = (null != context) ? context.toString() : "null";
        this.thread = new Thread(group, this, name);
        this.thread.start();
    }

    public final EventHandler getCurrentEvent() {
        return currentEvent;
    }

    public final int getCompletedSerial() {
        int serial;
        serial = completedSerial;
        return serial;
    }

    public final int getCurrentSerial() {
        return currentSerial;
    }

    /**
     * Returns a copy taken under lock; later queue changes do not affect it.
     */
    public final QueuedEvent[] getPendingEvents() {
    synchronized (lock) {
      QueuedEvent ret[] = (QueuedEvent[])pending.toArray(new QueuedEvent[pending.size()]);
      return ret;
    }
  }

  public final QueuedEvent postEvent(TrackedEvent event) {
    return enqueue(event);
  }

  public final void run() {
    
for (;;) {
      try {
        wakeSignal.acquire();
      } catch (InterruptedException err) {
        // An interrupt ends the loop and the thread.
        Assert.assertTrue(false);
        break;
      }
      Object item = null;

        synchronized (lock) {
        item = pending.removeFirst();
        dequeuedCount++;
      }


      if (item instanceof QueuedEvent) {
        QueuedEvent qEvent = (QueuedEvent) item;
        EventHandler handler = qEvent.getHandler();
        // The thread returns without marking this event done; events queued after it stay in
        // pending and never run.
        if (handler instanceof NoOpEvent)
          return;       // time to die
        // Set before callEvent so that currentSerial differs from completedSerial for as long as
        // the handler runs.
        currentSerial = qEvent.getSerial();
        currentEvent = handler;
        qEvent.markStarted();
        try {
          handler.callEvent();
        } catch (ThreadDeath td) {
          Logger2.debug(
              "caught ThreadDeath on event queue: " + this);
          return;       // time to die
        } catch (Throwable t) {
          Logger2.printStackTrace(t.getStackTrace());
        }
        // Equal to currentSerial again, which is how observers see the queue idle.
        completedSerial = qEvent.getSerial();
        qEvent.markDone();
        currentEvent = null;
        // The handler is released only after waiters were woken by markDone; clearHandler then
        // drops the event's reference to it.
        handler.release();
        qEvent.clearHandler();
      } else {
        Assert.assertTrueMessage(false, "obj is not a BDJEventObject");
      }
    }
 }

 /**
  * Queues a NoOpEvent behind the pending events; when run reaches it, the thread returns.
  */
 public final void wakeUp(){
    enqueue(new NoOpEvent());  
  }

 /**
  * Empty outside safe mode.
  */
 public final String toString() {
    String s1;
    if (!DebugConfig.isSafeMode()) {
      s1 = "";
   } else {
      String s = thread.getName();
      s1 = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("com.cl.bdj.main.BDJEventQueue( ").append(s).toString()).append(", ").toString()).append(ownerName).toString()).append(" )").toString();
    }
    return s1;
  }

 /**
  * Example: the tail of pending holds a Mergeable handler whose canMerge() is true and a new
  * Mergeable handler arrives; the tail's QueuedEvent is returned, the new handler is dropped and
  * no permit is released. canMerge is asked of the tail handler, not the new one.
  */
 private QueuedEvent enqueue(EventHandler handler1){
      QueuedEvent lastEvent;
      QueuedEvent event;

      lastEvent = null;

        synchronized (lock) {
        // a mergeable event is folded into a mergeable event already at the tail
        if ((handler1 instanceof Mergeable) && pending.size() > 0) {
          lastEvent = (QueuedEvent) pending.getLast();
          EventHandler handler = lastEvent.getHandler();
          if(handler instanceof Mergeable && ((Mergeable)handler).canMerge()){
            return lastEvent;
          }
        }
      


      // nextSerial is read and incremented under lock, so serials rise in queue order without
      // duplicates.
      event = new QueuedEvent(handler1, nextSerial++);
      pending.addLast(event);
      submittedCount++;
    }
    // Released after the item is in pending, so the woken thread finds it.
    wakeSignal.release();
    return event;
  }

 




 private final static class NoOpEvent implements EventHandler {

 public final void callEvent() {
        }
  public final void release() {
        }
  }

}
