package com.jalderen.control;

import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.RegisterAccessHelper;

import java.awt.Component;

import javax.media.Controller;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;

public final class PlaybackControlImpl implements StreamEventSink, PlaybackControl {
    private final boolean debug;

    private BDJMediaControlHelper helper = null;
    /**
     * -1 means no skip recorded; reset returns both fields to that.
     */
    private int lastMark = -1;
    private int lastPlayItem = -1;
    private MediaEventDispatcher listenerHub = null;
    private PlayListPlayer player = null;

    public PlaybackControlImpl(final PlayListPlayer player, MediaEventDispatcher listenerHub) {
        helper = BDJMediaControlHelper.getInstance();
        this.player = player;
        this.listenerHub = listenerHub;
        debug = DebugConfig.isVerbose();
    }

    public final void acknowledge(int mask) {
    }

    public final void addPlaybackControlListener(PlaybackListener listener) {
        if (debug) {
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.addPlaybackListener(listener);
    }

    public final Component getControlComponent() {
        return null;
    }

    public final void removePlaybackControlListener(PlaybackListener listener) {
        if (debug) {
            new StringBuffer().append("Listener: ").append(listener).toString();
        }
        listenerHub.removePlaybackListener(listener);
    }

    public final void reset() {
        lastMark = -1;
        lastPlayItem = -1;
    }

    public final void skipToMark(int mark) throws IllegalArgumentException {
        if (debug) {
            new StringBuffer().append("ToMark: ").append(mark).toString();
        }
        if (isSkipBlocked()) {
            return;
        }
        seekToMark(mark);
    }

    public final boolean skipToNextMark(final int marktype) throws IllegalArgumentException {

        boolean retval = false;
        if (debug) {
            new StringBuffer().append("ToMark: ").append(marktype).toString();
        }

        // Mark type is validated before the playback-type check, so a bad type throws even when
        // skipping is blocked.
        if (marktype != 1 && marktype != 2) {
            throw(new IllegalArgumentException());
        }
        if (isSkipBlocked()) {
            return (false);
        }
        // Only a Started player seeks; otherwise false is returned without asking the helper. A
        // null from the helper also gives false; otherwise the first id is used.
        if (player.getState()==Controller.Started) {
		int[] markId = helper.getNextMarkId(marktype);
            if (markId == null) {
        return (retval);
            }

        seekToMark(markId[0]);
        retval = true;
        }
        return (retval);
    }

    public final void skipToPlayItem(int title) throws IllegalArgumentException {
        if (debug) {
            new StringBuffer().append("ToPlayItem: ").append(title).toString();
        }
        if (isSkipBlocked()) {
            return;
        }
        int originalPlayItem = 0;
        // Skipping to the play item already held in PSR 7 does nothing.
        if ((originalPlayItem = RegisterAccessHelper.getPsr(7)) == title) {
            return;
        }

        int originalMark = lastPlayItem;
        // Prefetched skips without recording the target, Started records it, and any other state
        // returns silently.
        switch( player.getState()){
        case Controller.Prefetched:
        {
            break;
        }
        case Controller.Started:
            lastPlayItem = title;
            break;
        default:
            return;
        }
        boolean isOk = player.skipToTime( title, 0xFFFF);
        if( ! isOk){
            // The previous value is restored before throwing, so a failed skip leaves the recorded
            // target unchanged.
            lastPlayItem = originalMark;
            throw new IllegalArgumentException();
        }
    }

    public final boolean skipToPreviousMark(final int marktype) throws IllegalArgumentException {

        boolean retval = false;
        if (debug) {
            new StringBuffer().append("ToMark: ").append(marktype).toString();
        }

        if (marktype != 1 && marktype != 2) {
            throw(new IllegalArgumentException());
        }
        if (isSkipBlocked()) {
            return (false);
        }
        if (player.getState()==Controller.Started) {
		int[] markId = helper.getPreviousMarkId(marktype);
            if (markId == null) {
        return (retval);
            }

        seekToMark(markId[0]);
        retval = true;
        }
        return (retval);
    }

    /**
     * Playback types 2 and 3 make every skip a silent no-op, or false where a result is returned.
     */
    private boolean isSkipBlocked() {
                switch( player.getPlaybackType()){
        case 2:
                    case 3:{
                return true;
            }
        default:
            return false;
        }
    }

    private void seekToMark(int mark) throws IllegalArgumentException {
        int originalMark = lastMark;
        switch( player.getState()){
        case Controller.Prefetched:
        {
            break;
        }
        case Controller.Started:
            lastMark = mark;
            break;
        default:
            return;
        }
        // Passes 0xFFFF in the play item position, where skipToPlayItem passes it in the mark
        // position.
        boolean isOk = player.skipToTime( 0xFFFF, mark);
        if( ! isOk){
            lastMark = originalMark;
            throw new IllegalArgumentException();
        }
    }

}
