package org.bluray.bdplus;

import com.cyvotor.context.MainXletContext;

/**
 * BD+ status: the calling xlet's StatusListeners hear each status the host sends (command 8).
 */
public class Status {
    private static final Status instance = new Status();

    private Status() {
    }

    public static Status getInstance() {
        return instance;
    }

    public void addListener(StatusListener listener) {
        synchronized (MainXletContext.current().scenes) {
            MainXletContext.current().scenes.add(listener);
        }
    }

    public void removeListener(StatusListener listener) {
        synchronized (MainXletContext.current().scenes) {
            MainXletContext.current().scenes.remove(listener);
        }
    }
}
