package org.havi.ui;

/**
 * A component laid out along one of four directions.
 */
public interface HOrientable {
    public static final int ORIENT_TOP_TO_BOTTOM = 2;

    public int getOrientation();

    public void setOrientation(int orientation);
}
