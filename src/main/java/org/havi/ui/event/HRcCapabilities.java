/*
 * Describes a remote-control key set as a table of key codes, each with a display label and an
 * optional color or symbol, and answers queries against that table. getSupported, isSupported and
 * getInputDeviceSupported hide the parent class's static versions, so they read this table rather
 * than the parent's fixed array, and isSupported scans it linearly without sorting anything.
 * getRepresentation builds a representation event for a listed code and fills in whichever of
 * label, color and symbol the matching entry holds.
 */
package org.havi.ui.event;

import com.ralvavia.RepresentationEvent;

import java.awt.Color;
import java.awt.Image;

public class HRcCapabilities extends HKeyCapabilities {

    protected HRcCapabilities() {
    }

    public static boolean getInputDeviceSupported() {
	return true;
    }

    /**
     * One table entry: a key code plus the label, color and symbol shown for it; a null color or
     * symbol means the key has none.
     */
    public static class KeyCode {
	public int m_code;
	public String m_rcString;
	public Color m_rcColor;
	public Image m_rcSymbol;

	KeyCode(int code, String rcString, Color rcColor, Image rcSymbol) {
	    m_code = code;
	    m_rcString = rcString;
	    m_rcColor = rcColor;
	    m_rcSymbol = rcSymbol;
	}
    }

    /**
     * Entry order is the order getSupported returns. A code listed twice would be reported twice
     * there and matched by its last entry in findIndex. The four colored keys are the only entries
     * with a color, and no entry has a symbol.
     */
    public static final KeyCode[] AVAILABLE_EVENTS = {
	new KeyCode(HRcEvent.VK_0, "0", null, null),
	new KeyCode(HRcEvent.VK_1, "1", null, null),
	new KeyCode(HRcEvent.VK_2, "2", null, null),
	new KeyCode(HRcEvent.VK_3, "3", null, null),
	new KeyCode(HRcEvent.VK_4, "4", null, null),
	new KeyCode(HRcEvent.VK_5, "5", null, null),
	new KeyCode(HRcEvent.VK_6, "6", null, null),
	new KeyCode(HRcEvent.VK_7, "7", null, null),
	new KeyCode(HRcEvent.VK_8, "8", null, null),
	new KeyCode(HRcEvent.VK_9, "9", null, null),
	new KeyCode(HRcEvent.VK_DOWN, "DOWN", null, null),
	new KeyCode(HRcEvent.VK_ENTER, "ENTER", null, null),
	new KeyCode(HRcEvent.VK_LEFT, "LEFT", null, null),
	new KeyCode(HRcEvent.VK_RIGHT, "RIGHT", null, null),
	new KeyCode(HRcEvent.VK_UP, "UP", null, null),
	new KeyCode(461, "POPUP MENU", null, null),
	new KeyCode(HRcEvent.VK_COLORED_KEY_0, "0(RED)", Color.red, null),
	new KeyCode(HRcEvent.VK_COLORED_KEY_1, "1(GREEN)", Color.green, null),
	new KeyCode(HRcEvent.VK_COLORED_KEY_2, "2(YELLOW)", Color.yellow, null),
	new KeyCode(HRcEvent.VK_COLORED_KEY_3, "3(BLUE)", Color.blue, null),
	new KeyCode(HRcEvent.VK_PLAY, "PLAY", null, null),	
	new KeyCode(HRcEvent.VK_STOP, "STOP", null, null),
	new KeyCode(462, "STILL OFF", null, null),
	new KeyCode(HRcEvent.VK_TRACK_NEXT, "TRACK NEXT", null, null),
	new KeyCode(HRcEvent.VK_TRACK_PREV, "TRACK PREV", null, null),
	new KeyCode(465, "PG_TEXTST on/off", null, null),
	new KeyCode(HRcEvent.VK_FAST_FWD, "FAST FORWARD", null, null),
	new KeyCode(HRcEvent.VK_REWIND, "REWIND", null, null),
	new KeyCode(HRcEvent.VK_PAUSE, "PAUSE", null, null),	
	new KeyCode(464, "2nd video on/off", null, null),	
	new KeyCode(463, "2nd audio on/off", null, null),			
    };

    public static int[] getSupported() {
	// A new array is built on each call, so callers may change it without touching the table.
	int[] codes = new int[AVAILABLE_EVENTS.length];
	for (int i = 0; i < AVAILABLE_EVENTS.length; i++) {
	    codes[i] = AVAILABLE_EVENTS[i].m_code;
	}
	return codes;
    }
    
    public static boolean isSupported(int keyCode) {
	int index;
	if ((index = findIndex(keyCode)) != -1) 
	    return true;
	else 
	    return false;
    }

    // Returns the last matching index, or -1 if the key code is not listed.
    private static int findIndex(int keyCode) {
	int rst = -1;
	for (int i = 0; i < AVAILABLE_EVENTS.length; i++) {
	    if (AVAILABLE_EVENTS[i].m_code == keyCode) {
		rst = i;
	    }
	}
	return rst;
    }

    public static HEventRepresentation getRepresentation(int keyCode) {
	if (isSupported(keyCode)) {
	    RepresentationEvent rpt = new RepresentationEvent(keyCode);
	    // The entry is looked up by the id the new event reports, not directly by keyCode;
	    // isSupported has already confirmed that keyCode is listed.
	    int type = 0, index = findIndex(rpt.getRepresentationId());
	    if (AVAILABLE_EVENTS[index].m_rcString != null) {
		rpt.setString(AVAILABLE_EVENTS[index].m_rcString);
		type++;
	    }
	    if (AVAILABLE_EVENTS[index].m_rcColor != null) {
		rpt.setColor(AVAILABLE_EVENTS[index].m_rcColor);
		type+=2;
	    }
	    if (AVAILABLE_EVENTS[index].m_rcSymbol != null) {
		rpt.setSymbol(AVAILABLE_EVENTS[index].m_rcSymbol);
		type+=4;
	    }
	    // type is a bit set: 1 for a label, 2 for a color, 4 for a symbol. For the 0(RED) entry
	    // the label and color are set, giving 1 + 2 = 3; for PLAY only the label is set, giving 1.
	    rpt.setType(type);
	    return rpt;
	} else
	    return null;
    }

}
