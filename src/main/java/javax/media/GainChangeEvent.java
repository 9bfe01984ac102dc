/*
 * Immutable report of a gain change: the mute flag, the dB value and the linear level as given to
 * the constructor. There are getters and no setters, so the values never change after
 * construction.
 */
package javax.media;

import java.util.EventObject;

public class GainChangeEvent extends EventObject implements MediaEvent {

    private boolean newMute;
    private float newDB;
    private float newLevel;

    public GainChangeEvent(GainControl from,
			   boolean mute,
			   float dB,
			   float level) {
	// The source is the GainControl.
	super(from);
	newMute = mute;
	newDB = dB;
	newLevel = level;
    }

    public boolean getMute() {
	return newMute;
    }

    public float getDB() {
	return newDB;
    }

    public float getLevel() {
	return newLevel;
    }
}
