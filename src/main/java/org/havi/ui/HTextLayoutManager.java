/*
 * A single render call that draws marked-up text into an HVisible through the given graphics and
 * insets.
 */
package org.havi.ui;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * Draws a string inside an HVisible, within the given insets.
 */
public interface HTextLayoutManager {
    public void render(String markedUpString, Graphics g, HVisible visible, Insets insets);
}
