/*
 * Lets threads signal one another through one boolean flag guarded by this object's monitor: set
 * and clear change it and wake every waiter. The wait methods block on the same monitor and return
 * after one wakeup or timeout without checking the flag again. An interrupt is logged and the wait
 * is retried.
 */
package com.event;

import com.prinerex.Logger2;

final class SignalGate {
    public final boolean isSignaled() {
        return signaled;
    }

    public final synchronized void clear() {
        signaled = false;
        notifyAll();
    }

    public final synchronized void set() {
        signaled = true;
        notifyAll();
    }

    // セット中なら一度だけ待って戻る
    public final synchronized void waitWhileSignaled(boolean flag, int wait) {
        while (signaled) {
            try {
                wait(wait);
                break;
            } catch (InterruptedException ie) {
                Logger2.printStackTrace(ie.getStackTrace());
            }
        }
    }

    /**
     * Waits with no timeout while the flag is false, then clears it and wakes the others, so each
     * set is taken by one such call.
     */
    public final synchronized void awaitAndConsume(int wait) {
        while (!signaled) {
            try {
                wait(0);
                break;
            } catch (InterruptedException ie) {
                Logger2.printStackTrace(ie.getStackTrace());
            }
        }
        signaled = false;
        notifyAll();
    }

    public final synchronized void awaitAndSet(int wait) {
        while (signaled) {
            try {
                wait(wait);
                break;
            } catch (InterruptedException e) {
                Logger2.printStackTrace(e.getStackTrace());
            }
        }
        signaled = true;
        notifyAll();
    }

    private boolean signaled = false;
}
