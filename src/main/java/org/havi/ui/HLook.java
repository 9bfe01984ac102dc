/*
 * Every method takes the HVisible as a parameter, so one look instance can serve many components.
 * showLook also receives the HState value to draw.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Draws an HVisible and reports its sizes. HVisible hands painting, sizing, opacity and content
 * changes to its look.
 */
public interface HLook {
    public void showLook(Graphics g, HVisible visible, int state);

    /**
     * Receives each change's type together with the data from before it.
     */
    public void widgetChanged(HVisible visible, HChangeData[] changes);

    public Dimension getMinimumSize(HVisible visible);

    public Dimension getPreferredSize(HVisible visible);

    public Dimension getMaximumSize(HVisible visible);

    public boolean isOpaque(HVisible visible);

    public Insets getInsets(HVisible visible);
}
