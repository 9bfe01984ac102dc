/*
 * Registry of listeners, each bound to the Xlet context that was current when it was added, which
 * delivers events on each listener's own context. process posts one BDJListenerEvent per live
 * listener to that context's MediaEventQueue. When the queue dispatches the event, callEvent hands
 * the listener and payload to the subclass's iterate. Registration, removal and processing are
 * synchronized on the container.
 */
package com.prinerex;

import com.cl.bdj.helper.DebugConfig;
import com.event.MediaEventQueue;
import com.event.TrackedEvent;
import com.cyvotor.context.MainXletContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of listeners and their Xlet contexts.
 * 
 */

public abstract class ListenerContainer
{

    public Object[] getEventListeners()
    {
        // Returns a new array of the keys, so the caller can loop over it while the map changes.
        return listeners.keySet().toArray();
    }

    public MainXletContext getListenerContext(Object listener)
    {
        // A null result, logged here, means the listener was never added or has been removed.
        MainXletContext listenerContext = (MainXletContext)listeners.get(listener);
        if(listenerContext == null)
            Logger2.error("cannot get the MainXletContext corresponding to this listener");
        return listenerContext;
    }

    public abstract void iterate(Object eventlistener, Object obj);

    public synchronized void process(Object obj)
    {
        // An empty container returns early without building the key array.
        if(listeners.size() == 0)
            return;
        Object eventListeners[] = getEventListeners();
        for(int i = 0; i < eventListeners.length; i++)
        {
            Object listener = eventListeners[i];
            MainXletContext listenerContext = getListenerContext(listener);
            // Listeners whose context is missing or disposed are skipped, not removed. They stay
            // in the map until remove is called.
            if(null == listenerContext || listenerContext.isDisposed())
            {
                Logger2.debug((new StringBuffer()).append("the Xlet context: ").append(listenerContext).append("was disposed").toString());
                continue;
            }
            BDJListenerEvent event = new BDJListenerEvent(listener, obj);
            // The event is queued on the listener's own context, so iterate is not called from
            // process itself.
            MediaEventQueue eventQueue = listenerContext.getMediaEventQueue();
            if(eventQueue != null)
                eventQueue.postEvent(event);
            else
                Logger2.debug((new StringBuffer()).append("Xlet context: ").append(listenerContext).append("was disposed, can't post event").toString());
        }

    }

    public synchronized void put(Object listener)
    {
        // Registration needs a current Xlet context, and without one the assertion throws
        // AssertionFailure. Adding the same listener again replaces its context.
        MainXletContext context = MainXletContext.current();
        if(context == null)
        {
            Assert.assertTrueMessage(false, "it's in the wrong context");
            return;
        } else
        {
            listeners.put(listener, context);
            return;
        }
    }

    public synchronized void remove(Object listener)
    {
        listeners.remove(listener);
    }

    public int size()
    {
        return listeners.size();
    }

    public ListenerContainer()
    {
        listeners = new HashMap();
    }

    private final Map listeners;

    private final class BDJListenerEvent
        implements TrackedEvent
    {

        public final void callEvent()
        {
            iterate(listener, source);
            // References are cleared after the call, and release clears them without calling.
            // Either way, a queued event does not keep the listener or payload reachable
            // afterwards.
            listener = null;
            source = null;
        }

        public final void release()
        {
            listener = null;
            source = null;
        }

        public final String toString()
        {
            // Details are printed only in safe mode; otherwise the text is empty.
            if(DebugConfig.isSafeMode())
            {
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append("com.cl.bdj.util.BDJListenerContainer$BDJHandleListenerEvent( ").append(listener).append(", ").append(source).append(" )");
                return stringbuffer.toString();
            } else
            {
                return "";
            }
        }

        private Object source;
        private Object listener;

        public BDJListenerEvent(Object eventlistener, Object obj)
        {
            source = null;
            listener = null;
            listener = eventlistener;
            source = obj;
        }
    }

}
