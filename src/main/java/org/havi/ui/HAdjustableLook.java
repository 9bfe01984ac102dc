package org.havi.ui;

import java.awt.Point;

/**
 * A look that can tell which part of an adjustable component a point hits. HRangeValue turns the
 * negative hit codes into adjustment events.
 */
public interface HAdjustableLook extends HLook {
    public int hitTest(HOrientable component, Point pt);

    public Integer getValue(HOrientable component, Point pt);
}
