/*
 * Joins focus navigation with action input, adding action listener registration, a settable action
 * command and an action sound with its getter.
 */
package org.havi.ui;

import org.havi.ui.event.HActionListener;

/**
 * A navigable component that can be actioned and tells its action listeners.
 */
public interface HActionable extends HNavigable, HActionInputPreferred {
    public void addHActionListener(HActionListener l);

    public void removeHActionListener(HActionListener l);

    public void setActionCommand(String command);

    public void setActionSound(HSound sound);

    public HSound getActionSound();
}
