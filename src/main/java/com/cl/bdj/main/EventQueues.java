package com.cl.bdj.main;

import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;
import com.events.BDJEventQueue;
import com.events.EventQueueWatch;
import com.prinerex.Assert;

/**
 * init must run before getSystemQueue, which asserts that the queue exists and, with keep-alive
 * on, that the watchdog does too.
 */
public final class EventQueues {
    
    /**
     * Stays null unless safe or legacy mode is on.
     */
    private static BDJEventQueue logQueue = null;
    private static BDJEventQueue systemQueue;
    private static BDJEventQueue grfxQueue;
    private static EventQueueWatch watchdog;
    
    /**
     * Does nothing when keep-alive is off, since no watchdog exists then.
     */
    public static void addToWatch(BDJEventQueue queue) {
        if (null != watchdog) {
            watchdog.watch(queue);
        }
    }
    
    public static BDJEventQueue getGrfxQueue() {
        return grfxQueue;
    }
    
    public static BDJEventQueue getLogQueue() {
        return logQueue;
    }
    
    public static BDJEventQueue getSystemQueue() {
        Assert.assertTrueMessage(systemQueue != null, "the system event queue is not yet initialed");
        if (DebugConfig.isKeepAlive()) {
            Assert.assertTrueMessage((watchdog != null), "the system event queue watch is not yet initialed");
        }
        return systemQueue;
    }
    
    /**
     * Queues belong to the current xlet's thread group; calling again replaces all of them.
     */
    public static void init() {
        ThreadGroup threadGroup = MainXletContext.currentThreadGroup();
        EventQueues.systemQueue = new BDJEventQueue(null, threadGroup, "BDJEventQueueThread-Default");
        if (DebugConfig.isSafeMode() || DebugConfig.isLegacyMode()) {
            EventQueues.logQueue = new BDJEventQueue(null, threadGroup, "BDJEventQueueThread-Log");
        }
        EventQueues.grfxQueue = new BDJEventQueue(null, threadGroup, "BDJEventQueue-GrfxCmd");
        
        if (DebugConfig.isKeepAlive()) {
            watchdog = new EventQueueWatch("BDJEventQueueWatch-Default");
            watchdog.watch(systemQueue);
        }
    }
    
    public static void removeFromWatch(BDJEventQueue queue) {
        if (null != watchdog) {
            watchdog.unwatch(queue);
        }
    }
    
    private EventQueues() {
    }
}
