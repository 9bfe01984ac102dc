/*
 * Adds remote control key codes to HKeyEvent; the constructor only forwards its arguments, so
 * codes from KeyEvent and from this class share one key code field.
 */
package org.havi.ui.event;

import java.awt.Component;

/**
 * Remote control key codes. The digit, arrow, ENTER and PAUSE codes are the ones of KeyEvent.
 */
public class HRcEvent extends HKeyEvent {
    /**
     * The six colored keys take consecutive codes 403 to 408, so a colored key's index is its code
     * minus VK_COLORED_KEY_0; for example, 405 gives 2.
     */
    public static final int VK_COLORED_KEY_0 = 403;
    public static final int VK_COLORED_KEY_1 = 404;
    public static final int VK_COLORED_KEY_2 = 405;
    public static final int VK_COLORED_KEY_3 = 406;
    public static final int VK_COLORED_KEY_4 = 407;
    public static final int VK_COLORED_KEY_5 = 408;
    public static final int VK_REWIND = 412;
    public static final int VK_STOP = 413;
    public static final int VK_PLAY = 415;
    public static final int VK_FAST_FWD = 417;
    public static final int VK_TRACK_PREV = 424;
    public static final int VK_TRACK_NEXT = 425;

    public HRcEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
        super(source, id, when, modifiers, keyCode, keyChar);
    }
}
