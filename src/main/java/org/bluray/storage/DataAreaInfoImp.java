/*
 * Keeps the two figures as long values and narrows them to int only when they are read.
 */
package org.bluray.storage;

/**
 * Holds the figures read by StorageManager, as the helper reports them.
 */
class DataAreaInfoImp implements DataAreaInfo {
    private long total;
    private long free;

    DataAreaInfoImp(long total, long free) {
        this.total = total;
        this.free = free;
    }

    public int getFree() {
        // The cast keeps the low 32 bits, so a figure above Integer.MAX_VALUE comes back wrapped
        // and may be negative.
        return (int) free;
    }

    public int getTotal() {
        return (int) total;
    }
}
