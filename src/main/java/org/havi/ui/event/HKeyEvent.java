/*
 * The constructor hands every argument unchanged to KeyEvent, so the key code, character and
 * modifiers keep KeyEvent's meanings.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * A key event that HAVi components receive through processHEvent rather than the AWT queue.
 */
public class HKeyEvent extends KeyEvent {
    public HKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
        super(source, id, when, modifiers, keyCode, keyChar);
    }
}
