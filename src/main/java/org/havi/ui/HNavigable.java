/*
 * Declares a component's focus links: per-key targets, focus sounds and focus listeners. setMove
 * links one key code to a target, and getMove reads that link back. setFocusTraversal sets the up,
 * down, left and right targets in one call.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusListener;

/**
 * A component that can hold the focus and names the component that focus moves to for each key.
 */
public interface HNavigable extends HNavigationInputPreferred {
    public void setMove(int keyCode, HNavigable target);

    public HNavigable getMove(int keyCode);

    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right);

    public boolean isSelected();

    public void setGainFocusSound(HSound sound);

    public void setLoseFocusSound(HSound sound);

    public HSound getGainFocusSound();

    public HSound getLoseFocusSound();

    public void addHFocusListener(HFocusListener l);

    public void removeHFocusListener(HFocusListener l);
}
