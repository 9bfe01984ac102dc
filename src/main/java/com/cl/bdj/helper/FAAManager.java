/*
 * Manages native objects that are named by int handles. It creates image and sync objects,
 * configures them (bounds, position, play mode, image indices, repeat counts, start/stop times,
 * display state) and starts, stops and syncs them, along with a default frame rate that takes no
 * handle. A single lazily created instance is shared, and getInstance returns null while the
 * current xlet context exists and is disposed. Each method reads the memory value, locks the
 * current thread object from MainXletContext and calls the native. setBounds and setFaaPosition
 * also lock the instance. When debugLogging is set, most methods build a string describing their
 * arguments inside that lock.
 */
package com.cl.bdj.helper;

import com.cyvotor.context.MainXletContext;

public final class FAAManager {

    /**
     * These natives are instance methods, unlike DxHelper's static ones, so every call goes
     * through the singleton from getInstance.
     */
    private native int pCreateImageFAAObject(long xletMemory, int objNum, int numBuffers, int imgWidth, int imgHeight, boolean sync);

    private native int pCreateSyncFAAObject(long xletMemory, int objNum, int numBuffers, int imgWidth, int imgHeight);

    private native boolean pDestroyFAAObject(long xletMemory, int faaHandle);

    private native int pGetBufferCount(long xletMemory, int faaHandle);

    private native long pGetCompletedFrameCount(long xletMemory, int faaHandle);

    private native float pGetDefaultFrameRate(long xletMemory);

    private native boolean pImageSetImageIndices(long xletMemory, int faaHandle, int[] imgArray);

    private native boolean pIsAnimated(long xletMemory, int faaHandle);

    private native boolean pSetDefaultFrameRate(long xletMemory, float desiredFrameRate);

    private native int pSetDisplayState(long xletMemory, int faaHandle, boolean dispState);

    private native int pImageGetPosition(long xletMemory, int faaHandle);

    private native boolean pImageSetPosition(long xletMemory, int faaHandle, int position);

    private native int pImageGetPlayMode(long xletMemory, int faaHandle);

    private native boolean pImageSetPlayMode(long xletMemory, int faaHandle, int playMode);

    private native void pSetFAABounds(long xletMemory, int faaHandle, int arg0, int arg1, int arg2, int arg3);

    private native void pSetFAAPosition(long xletMemory, int faaHandle, int x, int y);

    private native boolean pSetRepeatCount(long xletMemory, int faaHandle, int[] repetitions);

    private native boolean pSetStartStopTime(long xletMemory, int faaHandle, long frontTimeMs, long backTimeMs);

    private native boolean pStartFAA(long xletMemory, int faaHandle);

    private native boolean pStopFAA(long xletMemory, int faaHandle);

    private native int pSyncWaitFAA(long xletMemory, int faaHandle, int waitIndex);

    private native boolean pSyncSetNextCommandBuffer(long xletMemory, int faaHandle, int[] commands, int commandBytes);

    /**
     * Read once in the constructor from DebugConfig.isMouseEventsEnabled(); because the instance
     * is a singleton, a later change to that setting has no effect on it.
     */
    private final boolean debugLogging;

    /**
     * Static monitor used only to guard the lazy creation of faaManager.
     */
    private static Object syncObject = new Object();

    /**
     * Set once by getInstance and never cleared, so every caller shares the same instance.
     */
    private static FAAManager faaManager;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FAAManager() {
        super();
        this.debugLogging = DebugConfig.isMouseEventsEnabled();
    }

    /**
     * The disposed check runs before and outside the lock. A null current context passes the check
     * and still gets the instance; only a non-null disposed context gets null.
     */
    public static FAAManager getInstance() {
        MainXletContext currentXletContext = MainXletContext.current();
        if (currentXletContext != null && currentXletContext.isDisposed()) {
            return null;
        }
        synchronized (syncObject) {
            // The null check and the creation sit inside the lock, so two first callers cannot
            // build two instances.
            if (faaManager == null) {
                faaManager = new FAAManager();
            }
        }
        return faaManager;
    }

    /**
     * Returns the native int result unchanged as the handle. The log string is built after the
     * call so it can include that result.
     */
    public final int createImageObject(int bufferCount, int width, int height, int playMode, boolean lockedToVideo) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int faaID;
        synchronized (currentThreadObject) {
            faaID = pCreateImageFAAObject(xletMemory, bufferCount, width, height, playMode, lockedToVideo);
            if (this.debugLogging) {
                new StringBuffer().append("bufferCount:").append(bufferCount).append(", width:").append(width).append(", height:").append(height).append(", playmode:").append(playMode).append(", lockedToVideo:")
                        .append(lockedToVideo).append(", result = ").append(faaID).toString();
            }
        }
        return faaID;
    }

    /**
     * Takes an imageId along with the buffer count and size, and returns the native result as the
     * new handle.
     */
    public final int createSyncObject(int imageId, int bufferCount, int width, int height) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int faaID;
        synchronized (currentThreadObject) {
            faaID = pCreateSyncFAAObject(xletMemory, imageId, bufferCount, width, height);
            if (this.debugLogging) {
                new StringBuffer().append("imageID:").append(imageId).append(", bufferCount:").append(bufferCount).append(", width:").append(width).append(", height:").append(height).append(", result = ")
                        .append(faaID).toString();
            }
        }
        return faaID;
    }

    /**
     * Returns the native success flag; the handle value itself is not cleared or tracked here.
     */
    public final boolean destroyObject(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean specialType;
        synchronized (currentThreadObject) {
            specialType = pDestroyFAAObject(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(specialType).toString();
            }
        }
        return specialType;
    }

    /**
     * Asks the native side for the handle's buffer count; the Java side keeps no copy.
     */
    public final int getBufferCount(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int bufferCount;
        synchronized (currentThreadObject) {
            bufferCount = pGetBufferCount(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(bufferCount).toString();
            }
        }
        return bufferCount;
    }

    /**
     * Returns a long count straight from native code, read under the per-thread lock.
     */
    public final long getCompletedFrameCount(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        long completedFrameCount;
        synchronized (currentThreadObject) {
            completedFrameCount = pGetCompletedFrameCount(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(completedFrameCount).toString();
            }
        }
        return completedFrameCount;
    }

    /**
     * Takes no handle, so it reads a single setting shared by all objects;
     * setDefaultFontFamily-style overrides do not apply here, only setDefaultFrameRate.
     */
    public final float getDefaultFrameRate() {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        float defaultFrameRate;
        synchronized (currentThreadObject) {
            defaultFrameRate = pGetDefaultFrameRate(xletMemory);
            if (this.debugLogging) {
                new StringBuffer().append("result = ").append(defaultFrameRate).toString();
            }
        }
        return defaultFrameRate;
    }

    /**
     * Returns the int mode code that setPlayMode stores; no mapping happens on the Java side.
     */
    public final int getPlayMode(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int playMode;
        synchronized (currentThreadObject) {
            playMode = pImageGetPlayMode(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(playMode).toString();
            }
        }
        return playMode;
    }

    /**
     * Pairs with setPosition; the value is passed to and from native code as is.
     */
    public final int getPosition(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int position;
        synchronized (currentThreadObject) {
            position = pImageGetPosition(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(position).toString();
            }
        }
        return position;
    }

    /**
     * Unlike most methods here, it builds no debug string.
     */
    public final boolean setImageIndices(int faaHandle, int[] indexArray) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean setImageIndices;
        synchronized (currentThreadObject) {
            setImageIndices = this.pImageSetImageIndices(xletMemory, faaHandle, indexArray);
        }
        return setImageIndices;
    }

    /**
     * The boolean result is the native success flag, not the mode; read the mode back with
     * getPlayMode.
     */
    public final boolean setPlayMode(int faaHandle, int playmode) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean playMode;
        synchronized (currentThreadObject) {
            playMode = pImageSetPlayMode(xletMemory, faaHandle, playmode);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", mode:").append(playmode).append(", result = ").append(playMode).toString();
            }
        }
        return playMode;
    }

    public final boolean setPosition(int faaHandle, int position) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean pPosition;
        synchronized (currentThreadObject) {
            pPosition = pImageSetPosition(xletMemory, faaHandle, position);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", position:").append(position).append(", result = ").append(pPosition).toString();
            }
        }
        return pPosition;
    }

    /**
     * Returns the native flag for the handle.
     */
    public final boolean isAnimated(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean animated;
        synchronized (currentThreadObject) {
            animated = pIsAnimated(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(animated).toString();
            }
        }
        return animated;
    }

    /**
     * Takes no handle, so the value applies to the global setting that getDefaultFrameRate reads.
     */
    public final boolean setDefaultFrameRate(float frameRate) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean defaultFrameRate;
        synchronized (currentThreadObject) {
            defaultFrameRate = pSetDefaultFrameRate(xletMemory, frameRate);
            if (this.debugLogging) {
                new StringBuffer().append("framerate:").append(frameRate).append(", result = ").append(defaultFrameRate).toString();
            }
        }
        return defaultFrameRate;
    }

    /**
     * Returns the native int result, not a boolean like the other setters.
     */
    public final int setDisplayState(int faaHandle, boolean dispState) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int displayState;
        synchronized (currentThreadObject) {
            displayState = pSetDisplayState(xletMemory, faaHandle, dispState);
            if (this.debugLogging) {
                new StringBuffer().append("FAA_ID = ").append(faaHandle).append(", Display = ").append(dispState).append(", result = ").append(displayState).toString();
            }
        }
        return displayState;
    }

    /**
     * Locks the instance first and then the per-thread object, so concurrent setBounds and
     * setFaaPosition calls also queue on the singleton. The log string is built before the native
     * call, not after.
     */
    public final synchronized void setBounds(int faaHandle, int x, int y, int width, int height) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", x:").append(x).append(", y:").append(y).append(", width:").append(width).append(", height:").append(height).toString();
            }
            pSetFAABounds(xletMemory, faaHandle, x, y, width, height);
        }
    }

    /**
     * Takes the same two locks in the same order as setBounds, so the two cannot interleave.
     */
    public final synchronized void setFaaPosition(int faaHandle, int x, int y) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", x:").append(x).append(", y:").append(y).toString();
            }
            pSetFAAPosition(xletMemory, faaHandle, x, y);
        }
    }

    /**
     * With debugLogging on, one string is built per array element, and a null array throws
     * NullPointerException at arg1.length before the native call. With it off, the array goes
     * straight to native code.
     */
    public final boolean setRepeatCount(int faaHandle, int[] arg1) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean setNumPlays;
        synchronized (currentThreadObject) {
            int n;
            if (this.debugLogging) {
                int n2 = 0;
                n = arg1.length;
                while (n2 < n) {
                    new StringBuffer().append("id:").append(faaHandle).append(", repeatCount<").append(n2).append(">:").append(arg1[n2]).toString();
                    ++n2;
                }
            }
            setNumPlays = pSetRepeatCount(xletMemory, faaHandle, arg1);
        }
        return setNumPlays;
    }

    /**
     * The log string here includes the times but not the native result.
     */
    public final boolean setStartStopTime(int faaHandle, long startTime, long stopTime) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean setStartStopTime;
        synchronized (currentThreadObject) {
            setStartStopTime = pSetStartStopTime(xletMemory, faaHandle, startTime, stopTime);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", startTime:").append(startTime).append(", stopTime:").append(stopTime).toString();
            }
        }
        return setStartStopTime;
    }

    /**
     * Returns the native success flag; startFaa and stopFaa share the same lock and logging
     * pattern.
     */
    public final boolean startFaa(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean startFAA;
        synchronized (currentThreadObject) {
            startFAA = this.pStartFAA(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(startFAA).toString();
            }
        }
        return startFAA;
    }

    public final boolean stopFaa(int faaHandle) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean stopFAA;
        synchronized (currentThreadObject) {
            stopFAA = this.pStopFAA(xletMemory, faaHandle);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", result = ").append(stopFAA).toString();
            }
        }
        return stopFAA;
    }

    /**
     * length is passed as the native commandBytes argument without being checked against
     * commands.length; this method builds no debug string.
     */
    public final boolean setNextCommandBuffer(int faaHandle, int[] commands, int length) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean pSyncSetNextCommandBuffer;
        synchronized (currentThreadObject) {
            pSyncSetNextCommandBuffer = this.pSyncSetNextCommandBuffer(xletMemory, faaHandle, commands, length);
        }
        return pSyncSetNextCommandBuffer;
    }

    /**
     * The native wait runs while the per-thread monitor is held, so other calls locking that
     * object block until it returns.
     */
    public final int waitSync(int faaHandle, int index) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int pSyncWaitFAA;
        synchronized (currentThreadObject) {
            pSyncWaitFAA = this.pSyncWaitFAA(xletMemory, faaHandle, index);
            if (this.debugLogging) {
                new StringBuffer().append("id:").append(faaHandle).append(", frameOffset:").append(index).append(", result = ").append(pSyncWaitFAA).toString();
            }
        }
        return pSyncWaitFAA;
    }
}
