/*
 * Defines the text event ids 2019 to 2028 for an HKeyboardInputPreferred source. The constructor
 * passes them to AWTEvent without checking the range.
 */
package org.havi.ui.event;

import java.awt.AWTEvent;

import org.havi.ui.HKeyboardInputPreferred;

/**
 * A text entry event: edit mode on and off, text and caret changes, and caret moves.
 */
public class HTextEvent extends AWTEvent {
    /**
     * START_CHANGE and END_CHANGE bracket an edit session; the six CARET_ ids name a move by
     * character, line or page, forward or back.
     */
    public static final int TEXT_START_CHANGE = 2019;
    public static final int TEXT_CHANGE = 2020;
    public static final int TEXT_CARET_CHANGE = 2021;
    public static final int TEXT_END_CHANGE = 2022;
    public static final int CARET_NEXT_CHAR = 2023;
    public static final int CARET_NEXT_LINE = 2024;
    public static final int CARET_PREV_CHAR = 2025;
    public static final int CARET_PREV_LINE = 2026;
    public static final int CARET_NEXT_PAGE = 2027;
    public static final int CARET_PREV_PAGE = 2028;

    public HTextEvent(HKeyboardInputPreferred source, int id) {
        super(source, id);
    }
}
