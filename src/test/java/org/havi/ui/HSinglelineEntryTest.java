/*
 * Drives an HSinglelineEntry by handing HKeyEvents straight to processHEvent inside the test xlet.
 * The text and caret read back after each step check numeric filtering, the length limit, caret
 * editing and leaving edit mode.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.havi.ui.event.HKeyEvent;
import org.junit.Test;

import testsupport.Platform;

/** Keys reaching an entry through its HAVi event path (InputEventRouter): typed characters filtered by type, edited at the caret. */
public class HSinglelineEntryTest {
	/**
	 * Builds the event with time 0 and no modifiers. Typed keys carry a character; pressed keys
	 * carry a key code and CHAR_UNDEFINED.
	 */
	static void key(HSinglelineEntry e, int id, int code, char c) {
		e.processHEvent(new HKeyEvent(e, id, 0L, 0, code, c));
	}

	@Test
	public void typedKeysAreFilteredAndEditedAtTheCaretOnlyInEditMode() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				// Starts as "12" with a limit of 4 characters, which is what later rejects the
				// '9'.
				HSinglelineEntry e = new HSinglelineEntry("12", 0, 0, 100, 30, 4, new Font("SansSerif", Font.PLAIN, 20), Color.white);
				e.setType(HKeyboardInputPreferred.INPUT_NUMERIC);
				e.setEditMode(true);
				// 'a' is dropped as not numeric. '3' appends, giving "123". LEFT moves the caret
				// before the 3, and '0' is inserted there, giving "1203". '9' would make 5
				// characters, so it is dropped.
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '3');
				key(e, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '0');
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '9');
				StringBuffer s = new StringBuffer(e.getTextContent(HState.NORMAL_STATE));
				// BACK_SPACE removes the '0' before the caret, leaving "123" with the caret at 2.
				// This is the "1232" part of the result.
				key(e, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED);
				s.append(' ').append(e.getTextContent(HState.NORMAL_STATE)).append(e.getCaretCharPosition());
				// ENTER leaves edit mode, so the following '5' is ignored and the text stays
				// "123".
				key(e, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '5');
				s.append(' ').append(e.getEditMode()).append(e.getTextContent(HState.NORMAL_STATE));
				return s.toString();
			}
		});
		assertEquals("1203 1232 false123", r);
	}

	@Test
	public void anEntryMadeWithoutTextTakesTypedCharacters() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				// An entry made without initial text must still accept typing, so the '7' becomes
				// its whole content.
				HSinglelineEntry e = new HSinglelineEntry(0, 0, 100, 30, 4);
				e.setEditMode(true);
				key(e, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '7');
				return e.getTextContent(HState.NORMAL_STATE);
			}
		});
		assertEquals("7", r);
	}
}
