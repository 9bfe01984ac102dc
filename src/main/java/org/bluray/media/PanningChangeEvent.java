/*
 * Carries, as floats, the left-right and front-rear position a PanningControl moved to, with the
 * control as source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PanningChangeEvent extends EventObject {
    private float leftRight;
    private float frontRear;

    public PanningChangeEvent(PanningControl source, float leftRight, float frontRear) {
        super(source);
        this.leftRight = leftRight;
        this.frontRear = frontRear;
    }

    public float getLeftRight() {
        return leftRight;
    }

    public float getFrontRear() {
        return frontRear;
    }
}
