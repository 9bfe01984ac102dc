/*
 * Renders an HStaticAnimation by drawing the frame at the component's current position for the
 * given state. It tries up to images.length frames and stops at the first for which
 * HGraphicLook.drawImage returns true. After each frame that returns false, it advances the
 * component's stored position by one before trying the next frame.
 */
package org.havi.ui;

import com.ralvavia.DefaultLook;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class HAnimateLook extends DefaultLook implements HExtendedLook {

    public HAnimateLook() {
    }

    public void renderVisible(Graphics g, HVisible visible, int conf) {
        HStaticAnimation animate = (HStaticAnimation)visible;
        Image[] images = animate.getAnimateContent(conf);
        // A state with no animation content draws nothing and leaves the position unchanged.
        if ( null==images ) {
            return;
        }
        int idx = 0;
        int count = 0;
        int pos = 0;
        Insets insets;
        
        insets = null;
        for (count=0; count < images.length; count++) {
            pos = animate.getPosition();
            if (HGraphicLook.drawImage(g, images[pos], visible, getInsets(visible))){
                return;
            }
            pos++;
            animate.setPosition(pos);
        }
    }
}
