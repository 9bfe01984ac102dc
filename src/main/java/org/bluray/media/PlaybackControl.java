/*
 * Jumps playback to a mark or a play item and notifies PlaybackListener objects. The skip methods
 * throw IllegalArgumentException for a bad argument, and the next and previous forms return a
 * boolean.
 */
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {
    public void addPlaybackControlListener(PlaybackListener listener);

    public void removePlaybackControlListener(PlaybackListener listener);

    public void skipToMark(int mark) throws IllegalArgumentException;

    public boolean skipToNextMark(int type) throws IllegalArgumentException;

    public boolean skipToPreviousMark(int type) throws IllegalArgumentException;

    public void skipToPlayItem(int item) throws IllegalArgumentException;
}
