/*
 * Extends HLook with point queries on an orientable component: hitTest maps a point to one of the
 * ADJUST_ codes, and getValue maps it to an Integer.
 */
package org.havi.ui;

import java.awt.Point;

/**
 * A look that can tell which part of an adjustable component a point hits. HRangeValue turns the
 * negative hit codes into adjustment events.
 */
public interface HAdjustableLook extends HLook {
    /**
     * The hit codes run from -1 to -6, one for each part of an adjustable component; ADJUST_NONE
     * (-1) means no adjusting part was hit.
     */
    public static final int ADJUST_NONE = -1;
    public static final int ADJUST_BUTTON_LESS = -2;
    public static final int ADJUST_BUTTON_MORE = -3;
    public static final int ADJUST_PAGE_LESS = -4;
    public static final int ADJUST_PAGE_MORE = -5;
    public static final int ADJUST_THUMB = -6;

    public int hitTest(HOrientable component, Point pt);

    public Integer getValue(HOrientable component, Point pt);
}
