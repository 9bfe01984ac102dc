/*
 * A component taking typed keys, with an edit mode flag and handlers for key and text events. The
 * INPUT_ constants are distinct powers of two, so they combine with |; a type of 3, for example,
 * is INPUT_NUMERIC plus INPUT_ALPHA.
 */
package org.havi.ui;

import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HTextEvent;

/**
 * A component that takes typed keys. getType is a bit set of the INPUT_ constants, and
 * getValidInput lists the characters taken for INPUT_CUSTOMIZED.
 */
public interface HKeyboardInputPreferred {
    public static final int INPUT_NUMERIC = 1;
    public static final int INPUT_ALPHA = 2;
    public static final int INPUT_ANY = 4;
    public static final int INPUT_CUSTOMIZED = 8;

    public boolean getEditMode();

    public void setEditMode(boolean edit);

    public int getType();

    public char[] getValidInput();

    public void processHKeyEvent(HKeyEvent evt);

    public void processHTextEvent(HTextEvent evt);
}
