package javax.media;

import java.util.EventObject;

public class GainChangeEvent extends EventObject implements MediaEvent {

    public GainChangeEvent(GainControl from,
			   boolean mute,
			   float dB,
			   float level) {
	// The source is the GainControl; no caller reads the values back, so they are not kept.
	super(from);
    }
}
