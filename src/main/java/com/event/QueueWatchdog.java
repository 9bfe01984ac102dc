/*
 * Every three seconds checks each watched EventQueue for a handler stuck on the same serial and
 * logs the stuck handler and the waiting handlers. Each queue has a WatchData with the serial seen
 * last, the count of consecutive blocked checks and the serial already reported. Everything
 * happens only when keep-alive debugging is on; otherwise no thread starts and watch does nothing.
 */
package com.event;

import com.prinerex.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class QueueWatchdog implements Runnable {

   private List queues = new LinkedList();
   private Map watchData = new HashMap();

   public QueueWatchdog(String name) {
       enabled = com.cl.bdj.helper.DebugConfig.isKeepAlive();
       if (enabled) {
           Thread t = new Thread(this, name);
           t.start();
       }
   }

   public final synchronized void watch(EventQueue q) {
       if (!enabled)
           return;

       if (queues.indexOf(q) != -1) {
           Logger2.debug("this queue is already watched: " + q);
           return;
       }
       queues.add(q);
       watchData.put(q, new WatchData());
   }

   /**
    * The queue's WatchData is kept after it leaves the list; stale entries are dropped once they
    * outnumber the watched queues by more than 20, for example 25 entries for 4 queues.
    */
   public final synchronized void unwatch(EventQueue q) {
       if (queues.indexOf(q) == -1) {
           Logger2.debug("this queue is not watched: " + q);
       }
       queues.remove(q);
       if (watchData.size() - queues.size() > 20) {
           trimWatchData();
       }
   }

   /**
    * enabled is final, so once started the loop does not end. checkQueues and watch share this
    * monitor, which the wait releases between checks.
    */
   public final void run() {
       while (enabled) {
           checkQueues();
           synchronized (this) {
               try {
                   wait(3000L);
               } catch (InterruptedException ex) {
                   Logger2.printStackTrace(ex.getStackTrace());
               }
           }
       }
   }

   /**
    * Trace for a handler stuck on serial 7 after a check stored 7: the next four checks each find
    * 7 again, and the fourth brings blockedCount to 4 and logs the report, setting reportedCount
    * to 7 so later checks stay silent. When the handler returns, current equals completed, the
    * resume message is logged and the count restarts at 0.
    */
   private synchronized void checkQueues() {
       EventQueue q;
       for (Iterator iterator = queues.iterator(); iterator.hasNext(); ) {
           q = (EventQueue) iterator.next();
           WatchData data = (WatchData) watchData.get(q);
           boolean blocked = false;
           int current = q.getCurrentSerial();
           int completed = q.getCompletedSerial();
           // an event in progress whose serial is unchanged since the last check counts as blocked
           if (current != completed) {
               int old = data.lastCount;
               data.lastCount = current;
               if (current == old) {
                   blocked = true;
               }
           }
           if (blocked) {
               data.blockedCount++;
           } else {
               if (enabled && data.blockedCount > 3) {
                   Logger2.logWithLevel(1000, "the blocked BDJEventQueue has resumed" + q + ", blocked: " + data.blockedCount + " times");
               }
               data.blockedCount = 0;
           }
           if (enabled && data.blockedCount > 3 && data.reportedCount != data.lastCount) {
               Logger2.error("the BDJEventQueue was blocked for more than 9 secs: " + q);
               Logger2.error("the blocked event is: " + q.getCurrentEvent());
               Logger2.error("events in the queue:");
               QueuedEvent queuedEvents[] = q.getPendingEvents();
               for (int i = 0; i < queuedEvents.length; i++) {
                   Logger2.error("\t" + queuedEvents[i].getHandler());
               }
               data.reportedCount = data.lastCount;
           }
       }
   }

   /**
    * Rebuilds the map from the watched queues, supplying a fresh WatchData for any queue found
    * missing.
    */
   private synchronized void trimWatchData() {
       Map map = new HashMap();
       for (Iterator iterator = queues.iterator(); iterator.hasNext(); ) {
           Object key = iterator.next();
           Object value = watchData.get(key);
           if (value == null) {
               Logger2.error("item not found in the WatchData map");
               value = new WatchData();
           }
           map.put(key, value);
       }
       watchData = map;
   }

   /**
    * Fixed at construction from the keep-alive setting.
    */
   private final boolean enabled;
   private static final class WatchData {
       public int blockedCount;
       public int lastCount;
       /**
        * Starts below every serial, so the first stuck serial of a queue gets reported.
        */
       public int reportedCount = -1;  // an invalid value
   }
}
