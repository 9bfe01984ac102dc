package com.jalderen.control;

import com.cyvotor.context.MainXletContext;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.event.TrackedEvent;
import com.prinerex.Logger2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.media.Controller;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;

/**
 * Keeps one TimeEventGroup per media time. The time is registered with the native helper once,
 * when its first listener arrives, and cleared when its last listener leaves. Lock order is this,
 * then eventMap; keep that order in any new path that takes both.
 */
public final class MediaTimeEventControlImpl implements MediaTimeEventControl{
    
    private final PlayListPlayer player;

    /**
     * Keys are the decimal string of the time, so the TreeMap orders them as text: "100" sorts
     * before "20".
     */
    private final SortedMap eventMap = new TreeMap();
    /**
     * Keys added while the player was neither Started nor Prefetched. They are held until
     * flushPending hands them to the helper.
     */
    private final ArrayList pendingKeys = new ArrayList(0);
    
    private final boolean debug ;
    
    public MediaTimeEventControlImpl(PlayListPlayer player) {
        this.player = player;
        debug = DebugConfig.isVerbose();
    }
    
    /**
     * Listeners that share one media time. Entries are keyed by listener.toString() plus the id,
     * so a listener whose toString is "L" with id 12 has key "L12".
     */
    private static final class TimeEventGroup {
        private static final class ListenerEntry{
            public final int id;
            public final MediaTimeEventListener listener;
            public ListenerEntry( MediaTimeEventListener listener, int id) {
                this.id = id;
                this.listener = listener;
            }
        }
        private MainXletContext scheduler = null;
        private boolean active = false;
        private long time;
        private final TreeMap listeners;
        public TimeEventGroup( MediaTimeEventListener listener,
                long time, int id) {
            // Captures the context of the thread that created the group. Listeners added later
            // from elsewhere are still delivered through this context's queue.
            this.scheduler = MainXletContext.current();
            this.time = time;
            listeners = new TreeMap();
            listeners.put( listener.toString()+id, new ListenerEntry( listener, id));
        }
        /**
         * Does nothing once the captured context is missing or disposed. Each entry gets its own
         * MediaTimeEvent carrying the group's time and that entry's id. The callback is posted to
         * the queue rather than called here.
         */
        public synchronized void fire( final Controller controller) {
            if(null == scheduler || scheduler.isDisposed()){
                return;
            }
            final Iterator i = listeners.keySet().iterator();
            while(i.hasNext()){
                ListenerEntry listenerEntry = (ListenerEntry)listeners.get(i.next());
                final MediaTimeEvent mediaEvent = new MediaTimeEvent( controller,
                        time, listenerEntry.id);
                final MediaTimeEventListener listener = listenerEntry.listener;
                TrackedEvent event = new TrackedEvent() {
                    public void callEvent() {
                        listener.receiveMediaTimeEvent(mediaEvent);
                    }
                    public void release() {}
                };
                scheduler.getMediaEventQueue().postEvent(event);
            }
        }
        
        public synchronized void addListener( MediaTimeEventListener listener, int id){
            String key = listener.toString()+id;
            // Registering the same listener and id again is ignored, so it is notified once per
            // time.
            if(! listeners.containsKey(key)){
                listeners.put( key, new ListenerEntry( listener, id));
            }
        }
        public synchronized void removeListener( MediaTimeEventListener listener, int id){
            String key = listener.toString()+id;
            if(listeners.containsKey(key)){
                listeners.remove( key);
            }
        }

        /**
         * Lets the outer class see whether the group emptied after a removal.
         */
        static TreeMap getListeners( TimeEventGroup group){
            return group.listeners;
        }
    }
    public final Component getControlComponent() {
        return null;
    }
    /**
     * This form uses id 0, so it addresses the same entry as the three-argument form with id 0.
     */
    public final synchronized void notifyWhen( MediaTimeEventListener listener, long time) {
        if (debug) {
            new StringBuffer().append("MediaTime: ").append(time).append(", Listener: ").append(listener).toString();
        }        
        // A negative time removes the registration at the positive time, e.g. -500 removes the
        // listener at 500. Negating Long.MIN_VALUE yields Long.MIN_VALUE again; no negative key is
        // ever added, so that call does nothing.
        if(0 > time){
            removeEvent( listener, -time, 0);
        }else{
            addEvent( listener, time, 0);
        }
    }
    public final synchronized void notifyWhen( MediaTimeEventListener listener, long time
            , int id) {
        if (debug) {
            new StringBuffer().append("MediaTime: ").append(time).append(", ID: ").append(id).append(", Listener: ")
            .append(listener).toString();
        }
        if(0 > time){
            removeEvent( listener, -time, id);
        }else{
            addEvent( listener, time, id);
        }
        
    }
    /**
     * Only an exact match on time fires. The group is read under the eventMap lock but fired after
     * that lock is released, so posting never holds eventMap.
     */
    public final void fireEvent( long time){
        TimeEventGroup te;
        synchronized (eventMap) {
            te = (TimeEventGroup) eventMap.get("" + time);            
        }
        if(null != te){
            te.fire( player);
        }
    }
    
    /**
     * Replaces the pending list with every registered time, so the next flushPending sends all of
     * them.
     */
    public final synchronized void syncPending(){
        synchronized (eventMap) {
        	pendingKeys.clear();
        	pendingKeys.addAll(eventMap.keySet());
        }        
    }
    public final synchronized void flushPending(){
        if (debug) {
            new StringBuffer().append("Total NotaddedTimeEvent = ").append(pendingKeys.size()).toString();
        }
        if( 0 < pendingKeys.size()){
            
            long[] times = new long[ pendingKeys.size()];
            for(int i=0; i<times.length; i++){
                try{
                    // A key that fails to parse leaves 0 in that slot, since a new long array
                    // starts zeroed.
                    times[i]=Long.parseLong(pendingKeys.get(i).toString());
                }catch(Exception e){
                    if (debug) {
                        new StringBuffer().append("Exception e = ").append(e).toString();
                    }
                }
            }
            boolean isOK = BDJMediaControlHelper.getInstance().setMediaTimeNotification( times);
            // On failure the keys stay pending for a later flush.
            if(isOK){
                pendingKeys.clear();
            }
        }
    }
    
    private void addEvent( MediaTimeEventListener listener,
            long time, int id) {
        synchronized (eventMap) {
            String key = "" + time;
            TimeEventGroup te = (TimeEventGroup) eventMap.get(key);
            // Only the first listener for a time creates a group and calls the helper; later ones
            // just join the group.
            if(null == te){
                eventMap.put( key, new TimeEventGroup( listener, time, id));
                boolean isOK;
                int state = player.getState();                
                // In Started or Prefetched the time is set at once. A refusal is only logged, and
                // the group stays in the map.
                if( Controller.Started == state || Controller.Prefetched == state){
                    isOK = BDJMediaControlHelper.getInstance().setMediaTimeNotification(time, true);
                    if( ! isOK){
                        if (debug) {
                            Logger2.error("Can't set media time event = " + time
                                    + ", id = " + id + ", listener = " + listener);
                        }
                    }
                }else{
                     // Deduplicated so each time is flushed once.
                     if( !pendingKeys.contains( key)){
                         pendingKeys.add( key);
                         if (debug) {
                             new StringBuffer().append("Add ").append(key).append(" into NotaddedTimeEventList").toString();
                         }
                     }else{
                         if (debug) {
                             new StringBuffer().append(key).append(" already stored in NotaddedTimeEventList").toString();
                         }
                     }
                }
            }else{
                te.addListener( listener, id);
            }
        }
    }
    
    private void removeEvent( MediaTimeEventListener listener,
            long time, int id) {
        synchronized (eventMap) {
            String key = "" + time;
            Object tem = eventMap.get( key) ;
            if(null != tem){
                TimeEventGroup te = (TimeEventGroup) tem;
                te.removeListener( listener, id);
                // The helper registration is dropped only after the last listener for that time is
                // gone.
                if(TimeEventGroup.getListeners(te).isEmpty()){
                    eventMap.remove( key);
                    boolean isOK;
                    int state = player.getState();                
                    if( Controller.Started == state || Controller.Prefetched == state){
                        isOK = BDJMediaControlHelper.getInstance().setMediaTimeNotification(time, false);
                        if( ! isOK){
                            if (debug) {
                                Logger2.error("Can't remove media time event = " + time
                                        + ", id = " + id + ", listener = " + listener);
                            }
                        }
                    }else{
                        // Outside those states the time may still be waiting to be flushed, so it
                        // is withdrawn from the pending list instead.
                        pendingKeys.remove( key);
                    }
                }
            }
        }
    }
}
