/*
 * Declares three int callbacks for play item, playlist and mark changes.
 */
package com.britetec;

public interface PlaybackChangeListener {
    void updatePlayItemChange(int currentitem);

    void updatePlayListChange(int nextplaylist);

    void updatePlayMarkChange(int nextmark);
}
