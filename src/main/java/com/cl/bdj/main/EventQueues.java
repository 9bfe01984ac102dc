/*
 * Holds the process-wide event queues, which init creates in the current xlet's thread group. A
 * system queue and a graphics command queue are always created, a log queue only in safe or legacy
 * mode, and a watchdog on the system queue only in keep-alive mode. init must run before
 * getSystemQueue, which asserts that the queue exists.
 */
package com.cl.bdj.main;

import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;
import com.event.EventQueue;
import com.event.QueueWatchdog;
import com.prinerex.Assert;

public final class EventQueues {
    
    private static EventQueue logQueue = null;
    private static EventQueue systemQueue;
    private static EventQueue grfxQueue;
    private static QueueWatchdog watchdog;
    
    /**
     * Does nothing when no watchdog was created, as outside keep-alive mode; removeFromWatch
     * follows the same rule.
     */
    public static void addToWatch(EventQueue queue) {
        if (null != watchdog) {
            watchdog.watch(queue);
        }
    }
    
    public static EventQueue getGrfxQueue() {
        return grfxQueue;
    }
    
    /**
     * Returns null unless init ran in safe or legacy mode.
     */
    public static EventQueue getLogQueue() {
        return logQueue;
    }
    
    public static EventQueue getSystemQueue() {
        Assert.assertTrueMessage(systemQueue != null, "the system event queue is not yet initialed");
        if (DebugConfig.isKeepAlive()) {
            Assert.assertTrueMessage((watchdog != null), "the system event queue watch is not yet initialed");
        }
        return systemQueue;
    }
    
    public static void init() {
        ThreadGroup threadGroup = MainXletContext.currentThreadGroup();
        EventQueues.systemQueue = new EventQueue(null, threadGroup, "BDJEventQueueThread-Default");
        if (DebugConfig.isSafeMode() || DebugConfig.isLegacyMode()) {
            EventQueues.logQueue = new EventQueue(null, threadGroup, "BDJEventQueueThread-Log");
        }
        EventQueues.grfxQueue = new EventQueue(null, threadGroup, "BDJEventQueue-GrfxCmd");
        
        if (DebugConfig.isKeepAlive()) {
            watchdog = new QueueWatchdog("BDJEventQueueWatch-Default");
            watchdog.watch(systemQueue);
        }
    }
    
    public static void removeFromWatch(EventQueue queue) {
        if (null != watchdog) {
            watchdog.unwatch(queue);
        }
    }
    
    private EventQueues() {
    }
}
