/*
 * Turns native disc arrival and removal codes into disc status events for registered listeners. A
 * lazily created singleton owns the listener container. The static notifyDiscChange builds an
 * inserted or ejected event and hands it to the container's process, whose iterate callback casts
 * and delivers it to a listener. After a removal it also posts an event to the PlayerManager.
 */
package org.bluray.ti;

import com.britetec.PlayerManager;
import com.prinerex.Logger2;
import com.prinerex.ListenerContainer;
import com.cyvotor.notify.BDDisc;


public class DiscManager {

    private static DiscManager     instance      = null;
    // 磁盘事件监听器
    private DiscStatusListeners listeners = new DiscStatusListeners();
    /**
     * The two event codes notifyDiscChange acts on; any other value is only logged at debug level
     * and then ignored.
     */
    static final int             BDJ_DBT_DEVICEARRIVAL       = 0x8000;
    static final int             BDJ_DBT_DEVICEREMOVECOMPLETE = 0x8004;
    protected String[]           m_saNextDisc                = null;

    /**
     * get
     */
    public static synchronized DiscManager getDiscManager() {
        if (instance == null) {
            instance = new DiscManager();
        }
        return instance;
    }

    /**
     * 通知磁盘更改
     */
    public static void notifyDiscChange(int iMedia) {
        DiscStatusEvent evt = null;
        // 如果是磁盘插入
        if (iMedia == BDJ_DBT_DEVICEARRIVAL) {
            evt = new DiscInsertedEvent(DiscManager.getDiscManager());
        } 
        // 如果是磁盘弹出
        else if (iMedia == BDJ_DBT_DEVICEREMOVECOMPLETE) {
            evt = new DiscEjectedEvent(DiscManager.getDiscManager());
        } else {
            Logger2.debug("unknown disc event");
            return;
        }
        // 处理事件
        DiscManager.getDiscManager().listeners.process(evt);

        // True only for the removal code, so an insertion never posts the player event.
        if ((iMedia != BDJ_DBT_DEVICEARRIVAL)
                && (iMedia == BDJ_DBT_DEVICEREMOVECOMPLETE)) {

            PlayerManager.getInstance().postEvent(21, 0L, 0L);
        }
    }

    /**
     * constructor 
     */
    protected DiscManager() {

    }

    public void addDiscStatusEventListener(DiscStatusListener listener) {
        listeners.put(listener);
    }

    /**
     * Stores the caller's array reference without copying, replacing any earlier value.
     */
    public void expectNextDisc(String[] m_InterfaceID) {
        m_saNextDisc = m_InterfaceID;
    }

    public Disc getCurrentDisc() {
        // Each call returns a new BDDisc instance.
        return new BDDisc();
    }

    public void removeDiscStatusEventListener(DiscStatusListener listener) {
        listeners.remove(listener);
    }

    // 磁盘事件监听容器
    private static class DiscStatusListeners extends ListenerContainer {

        private DiscStatusListeners() {
        }

        /**
         * Receives a listener and the event given to process. The casts hold because listeners
         * enter only through addDiscStatusEventListener and only DiscStatusEvents are processed.
         */
        public void iterate(Object listener, Object arg) {

            DiscStatusEvent evt = (DiscStatusEvent) arg;
            DiscStatusListener handler = (DiscStatusListener) listener;

            handler.receiveDiscStatusEvent(evt);
        }
    }
}
