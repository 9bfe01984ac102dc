/*
 * Extends StreamEvent with a list of playlist marks, passing its string and int on to StreamEvent
 * together with 100L and null.
 */
package org.dvb.dsmcc;

import java.util.Vector;

class CBDJStreamEvent extends StreamEvent
{
    private Vector playListMarks;
    
    CBDJStreamEvent(final DSMCCStreamEvent dsmccStreamEvent, final String s, final int n, final Vector vector) {
        super(dsmccStreamEvent, 100L, s, n, null);
        this.playListMarks = new Vector();
        // Copies the elements into a new Vector, so later changes to the caller's vector do not
        // show here; a null vector throws NullPointerException.
        this.playListMarks.addAll(vector);
    }
    
    public Vector getPlayListMarks() {
        return this.playListMarks;
    }
}
