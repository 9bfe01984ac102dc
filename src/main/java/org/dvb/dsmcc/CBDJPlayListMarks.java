/*
 * Holds a playlist ID, mark ID and payload set at construction and returned by the getters; the
 * payload array is kept by reference, not copied.
 */
package org.dvb.dsmcc;

class CBDJPlayListMarks
{
    private String playListID;
    private int markID;
    private byte[] payload;
    
    CBDJPlayListMarks(String s, int markID, byte[] payload) {
        this.playListID = s;
        this.markID = markID;
        this.payload = payload;
    }
    
    public int getMarkID() {
        return this.markID;
    }
    
    public byte[] getPayload() {
        return this.payload;
    }
    
    public String getPlayListID() {
        return this.playListID;
    }
}
