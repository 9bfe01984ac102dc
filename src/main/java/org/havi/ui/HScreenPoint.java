/*
 * A point with public mutable fields; (0.5, 0.5) is the screen centre.
 */
package org.havi.ui;

/**
 * A point in normalized screen coordinates, where 0.0 to 1.0 spans the screen.
 */
public class HScreenPoint {
    public float x;
    public float y;

    public HScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
