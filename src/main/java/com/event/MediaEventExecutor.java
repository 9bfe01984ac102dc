/*
 * Runs the QueuedEvents handed to enqueue in order on a thread started by the constructor, marking
 * each started and done and then notifying idleLock, the lock MediaEventQueue waits on. stop sets
 * a flag that the loop checks only before waiting for the next item, so a stopped executor leaves
 * after it has processed one more event.
 */
package com.event;

import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Assert;
import com.prinerex.CountingSemaphore;
import com.prinerex.Logger2;

import java.util.LinkedList;

public final class MediaEventExecutor implements Runnable {

    private String ownerName = null;
    private LinkedList pending = new LinkedList();
    private Object queueLock = new Object();
    private CountingSemaphore wakeSignal = new CountingSemaphore();

    private Thread thread;
    /**
     * Checked only at the top of the loop, before acquire.
     */
    private boolean stopped = false;
    /**
     * Shared with MediaEventQueue, which waits on it for the event it handed over.
     */
    private Object idleLock = new Object();


    public MediaEventExecutor(String owner, ThreadGroup group, String threadName) {
        this.ownerName = owner;
        this.thread = new Thread(group, this, threadName);
        this.thread.start();
    }

    public final Object getIdleLock() {
        return idleLock;
    }

    /**
     * Lets a replacement executor reuse this thread's name.
     */
    public final String getThreadName() {
        return thread.getName();
    }

    /**
     * No merging and no serials here; each call adds exactly one item and one permit.
     */
    public final void enqueue(QueuedEvent event) {
        synchronized (queueLock) {
            pending.addLast(event);
        }
        wakeSignal.release();
    }

    public final void run() {
        do {
            if (stopped)
                break;
            try {
                wakeSignal.acquire();
            } catch (InterruptedException ex) {
                Assert.assertTrue(false);
                break;
            }
            Object obj = null;
            synchronized (queueLock) {
                obj = pending.removeFirst();
            }

            if (obj instanceof QueuedEvent) {
                QueuedEvent event = (QueuedEvent) obj;
                EventHandler handler = event.getHandler();
                // Unlike EventQueue, this loop has no stop sentinel: a stopped executor still
                // calls the handler it is given, then leaves at the flag check.
                event.markStarted();
                try {
                    handler.callEvent();
                } catch (ThreadDeath td) {
                    Logger2.debug("caught ThreadDeath on event queue: " + this);
                    // ThreadDeath ends the thread without marking the event done or notifying
                    // idleLock.
                    return;       // time to die
                } catch (Throwable t) {
                    Logger2.printStackTrace(t.getStackTrace());
                }
                // Marked done before the notify, so a waiter that rechecks getDone under idleLock
                // cannot miss the completion.
                event.markDone();
                synchronized(idleLock) {
                    // A single notify suffices for the one MediaEventQueue thread that waits on
                    // this lock.
                    idleLock.notify();
                }
                handler.release();
                event.clearHandler();
             } else {
                Assert.assertTrueMessage(false, "obj is not a BDJEventObject");
            }
        } while (true);
    }

    /**
     * Does not interrupt the thread; it ends after its next event.
     */
    public final void stop() {
        stopped = true;
        ownerName = null;
    }

    public final String toString() {
        if (DebugConfig.isSafeMode()) {
            String name = thread.getName();
            return "com.cl.bdj.event.BDJMediaEventExecutor( " + name + ", " + ownerName + " )";
        } else
            return "";
    }
}
