/*
 * A rectangle with public mutable fields; (0.25, 0.25, 0.5, 0.5) is the centred rectangle covering
 * a quarter of the screen area.
 */
package org.havi.ui;

/**
 * A rectangle in normalized screen coordinates, where 0.0 to 1.0 spans the screen.
 */
public class HScreenRectangle {
    public float x;
    public float y;
    public float width;
    public float height;

    public HScreenRectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
