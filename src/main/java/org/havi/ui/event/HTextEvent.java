package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HKeyboardInputPreferred;

/**
 * A text entry event: edit mode on and off, text and caret changes, and caret moves.
 */
public class HTextEvent extends AWTEvent {
    public HTextEvent(HKeyboardInputPreferred source, int id) {
        super(source, id);
    }
}
