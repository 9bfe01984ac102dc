/*
 * Wraps one handler with its serial and two one-way flags, started and done, each with its own
 * lock and notified to waiters. A queue thread calls markStarted before running the handler and
 * markDone after it; other threads block in awaitStarted or awaitDone. After the run, clearHandler
 * drops the handler, so getHandler then returns null.
 */
package com.event;

import com.prinerex.Logger2;

public final class QueuedEvent {

    /**
     * Package-private: events are created only by the queues in this package.
     */
    QueuedEvent(EventHandler handler, int serial) {
        this.done = false;
        this.started = false;
        this.doneLock = new Object();
        this.startedLock = new Object();
        this.handler = handler;
        this.serial = serial;
    }

    public final int getSerial() {
        return serial;
    }

    public final EventHandler getHandler() {
        return handler;
    }

    public final boolean getDone() {
        return done;
    }

    public final void clearHandler() {
        handler = null;
    }

    public final void markDone() {
        synchronized (doneLock) {
            done = true;
            doneLock.notifyAll();
        }
    }

    public final void markStarted() {
        synchronized (startedLock) {
            started = true;
            startedLock.notifyAll();
        }
    }

    /**
     * Waits once for up to l milliseconds, with 0 meaning no limit as in Object.wait, and returns
     * at once if already done. An interrupt is logged and the wait starts over with the full
     * timeout.
     */
    public final void awaitDone(long l) {
        synchronized (doneLock) {
            do {
                if (done) {
                    break;
                }
                try {
                    doneLock.wait(l);
                } catch (InterruptedException err) {
                    Logger2.error(err.getMessage());
                    continue;
                }
                break;
            } while (true);
        }
        new StringBuilder().append(toString()).append(" finished").toString();
    }

    /**
     * Waits with no timeout until started is set; interrupts and spurious wakeups lead back to the
     * check.
     */
    public final void awaitStarted() {
        synchronized (startedLock) {
            do {
                if (started)
                    break;
                try {
                    startedLock.wait();
                } catch (InterruptedException err) {
                    Logger2.error(err.getMessage());
                }
            } while (true);
        }
        new StringBuilder().append("[Start] process event ").append(toString()).toString();
    }

    private EventHandler handler;
    private final int serial;
    private boolean done;
    private boolean started;
    private final Object doneLock;
    private final Object startedLock;
}
