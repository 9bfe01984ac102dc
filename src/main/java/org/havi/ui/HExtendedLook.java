/*
 * Splits drawing into background, border and content steps. Each step takes the same graphics,
 * visible and state arguments as showLook, so the steps can be invoked one at a time.
 */
package org.havi.ui;

import java.awt.Graphics;

/**
 * A look whose showLook is split into background, content and border steps.
 */
public interface HExtendedLook extends HLook {
    public void fillBackground(Graphics g, HVisible visible, int state);

    public void renderBorders(Graphics g, HVisible visible, int state);

    public void renderVisible(Graphics g, HVisible visible, int state);
}
