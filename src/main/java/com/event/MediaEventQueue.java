/*
 * Hands posted events one at a time to a MediaEventExecutor and watches each. Its own thread takes
 * an event, enqueues it on the executor, then waits up to 1.5 seconds on the executor's idle lock
 * for it to be marked done; if it is still not done, the executor is stopped and replaced by a new
 * one with the same thread name, so later events do not queue behind the stuck handler. Because
 * each event is handed over only after the previous one finished or was abandoned, a replaced
 * executor holds at most the stuck event. shutdown queues a MediaNoOpEvent that stops the executor
 * and ends this thread.
 */
package com.event;

import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.CountingSemaphore;
import com.prinerex.Logger2;

import java.util.LinkedList;

public final class MediaEventQueue implements Runnable{

  public MediaEventQueue(MainXletContext context, ThreadGroup group, String name) {
	pending = new LinkedList();
    lock = new Object();
    wakeSignal = new CountingSemaphore();
    ownerName = null;
	responded = false;
			
	// The owner's description is kept only in safe mode, for toString and the executor.
	ownerName = (DebugConfig.isSafeMode()) ? ((null != context) ? context.toString() : "null") : null;				
	thread = new Thread(group, this, name);
	threadGroup = group;
	executor = new MediaEventExecutor(ownerName,group,"BDJMediaEventExecutor-"+((null != context) ? context.getName() : "null"));
    // The executor exists before this thread starts, so run never sees it null.
    thread.start();
   }

  public final QueuedEvent postEvent(TrackedEvent event) {
    return enqueue(event);
  }

  public final void run() {
	for (;;) {
      try {
        wakeSignal.acquire();
      } catch (InterruptedException err) {
        Assert.assertTrue(false);
        break;
      }
      Object item = null;
      synchronized (lock) {
        item = pending.removeFirst();
      }

      if (item instanceof QueuedEvent) {
        QueuedEvent qEvent = (QueuedEvent) item;
        EventHandler handler = qEvent.getHandler();
        // The sentinel is enqueued on the just-stopped executor so it wakes, runs the empty
        // handler and exits at its stopped check.
        if (handler instanceof MediaNoOpEvent) {
          executor.stop();
          executor.enqueue(qEvent);
          return;       // time to die
        }
		try {
		 	executor.enqueue(qEvent); 
        } catch (ThreadDeath td) {
          	Logger2.debug("caught ThreadDeath on event queue: " + this);
          	return;       // time to die
       	} catch (Throwable t) {
          	Logger2.printStackTrace(t.getStackTrace());
        }
		// Reset for each event; stays false only if the wait was interrupted, in which case no
		// replacement happens.
		responded = false;
		// responded becomes true after the first wait, whether it ended by notify, timeout or
		// early, so this loop waits at most once per event.
		while((!qEvent.getDone())&&(!responded))
		{
			try
			{
				Object o = executor.getIdleLock();  
				// Done is checked again under the lock: the executor marks it before notifying, so
				// an event that finished meanwhile is not waited for.
				synchronized(o)
				{				
					if(!qEvent.getDone())
						o.wait(1500);
					responded = true;
				}
			}catch(InterruptedException ie)
			{
				break;
			}
		}
		// an event still unfinished after the wait gets its executor replaced
		if(responded)
		{
			if(!qEvent.getDone())
			{
				executor.stop();
				// The stopped executor leaves once its stuck handler returns; the new one gets the
				// same owner, thread group and thread name.
				executor = new MediaEventExecutor(ownerName,threadGroup,executor.getThreadName());
			}
		}
      } else {
        Assert.assertTrueMessage(false, "obj is not a BDJEventObject");
      }
    }
  }

 

  public final void shutdown() {
    // The no-op is queued behind the pending events, so this thread ends only after reaching it,
    // and then stops and wakes whichever executor is current at that point.
    enqueue(new MediaNoOpEvent());
	// ownerName and threadGroup are cleared at once, while this thread may still be working
	// through the events queued before the sentinel.
	ownerName = null;
	threadGroup = null;
  }

  public final String toString() {
    String s1;
    if (!DebugConfig.isSafeMode()) {
      s1 = "";
   } else {
      String s = thread.getName();
      s1 = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("com.cl.bdj.main.BDJEventQueue( ").append(s).toString()).append(", ").toString()).append(ownerName).toString() + " )";
	}
    return s1;
  }

  /**
   * No merging: every posted handler becomes its own event with the next serial.
   */
  private QueuedEvent enqueue(EventHandler handler) {
	QueuedEvent event = null;
    synchronized (lock) {
      event = new QueuedEvent(handler, nextSerial++);
      pending.addLast(event);
    }
    wakeSignal.release();
    return event;
  }

  private String ownerName;
  private int nextSerial;
  private LinkedList pending;
  private Object lock;
  private CountingSemaphore wakeSignal;
  private Thread thread;
  private ThreadGroup threadGroup;
  private MediaEventExecutor executor;
  /**
   * Written and read only by the run thread, fresh for each event.
   */
  private boolean responded;

  private static final class MediaNoOpEvent implements EventHandler {
		  public final void callEvent() {}
    	  public final void release() {}
    }
  	
	private static boolean debugEnabled = DebugConfig.isSafeMode();
}
