/*
 * Keeps one Status shared by all callers, but stores listeners in the current xlet's context. Each
 * xlet therefore adds and removes only its own StatusListener objects.
 */
package org.bluray.bdplus;

import com.cyvotor.context.MainXletContext;

import java.util.ArrayList;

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
        // The listener list is the scenes list of MainXletContext.current(); ArrayList has no
        // locking of its own, so both methods lock the list itself.
        ArrayList listeners = MainXletContext.current().scenes;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusListener listener) {
        ArrayList listeners = MainXletContext.current().scenes;
        synchronized (listeners) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice must be
            // removed twice.
            listeners.remove(listener);
        }
    }
}
