/*
 * A size with public mutable fields; a width of 0.5 is half the screen width.
 */
package org.havi.ui;

/**
 * A size in normalized screen coordinates, where 1.0 is the full screen width or height.
 */
public class HScreenDimension {
    public float width;
    public float height;

    public HScreenDimension(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
