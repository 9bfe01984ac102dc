package org.havi.ui;

import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HTextEvent;

/**
 * A component that takes typed keys. getType is a bit set (1 numeric, 2 alpha, 4 any,
 * 8 customized), and getValidInput lists the characters taken for customized input.
 */
public interface HKeyboardInputPreferred {
    public boolean getEditMode();

    public void setEditMode(boolean edit);

    public int getType();

    public char[] getValidInput();

    public void processHKeyEvent(HKeyEvent evt);

    public void processHTextEvent(HTextEvent evt);
}
