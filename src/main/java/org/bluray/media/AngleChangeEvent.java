/*
 * Reports the angle number an AngleControl switched to; the control is the event source.
 */
package org.bluray.media;

import java.util.EventObject;

public class AngleChangeEvent extends EventObject {
    private int angle;

    public AngleChangeEvent(AngleControl source, int angle) {
        super(source);
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
