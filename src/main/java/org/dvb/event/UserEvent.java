/*
 * Holds one key event in two shapes: typed keys record a character, while pressed or released keys
 * record a code and modifiers. The character form chains to the other constructor and then
 * overwrites the CHAR_UNDEFINED that it set. A typed event therefore ends up with a VK_UNDEFINED
 * code, zero modifiers and the given character.
 */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.EventObject;

/**
 * A key event as seen by DVB user event listeners. Family 1 is the key event family; the types
 * are the AWT key event ids.
 */
public class UserEvent extends EventObject {

	/**
	 * The type codes reuse the AWT KeyEvent ids, so getType can be compared with either set of
	 * constants.
	 */
	public static final int KEY_PRESSED = KeyEvent.KEY_PRESSED;
	public static final int KEY_RELEASED = KeyEvent.KEY_RELEASED;
	public static final int KEY_TYPED = KeyEvent.KEY_TYPED;

	private int family;
	private int type;
	private int code;
	private char keyChar;
	private int modifiers;
	private long when;

	/**
	 * A typed key: the code is VK_UNDEFINED and no modifier is set.
	 */
	public UserEvent(Object source, int family, char keyChar, long when) {
		// Chaining first sets keyChar to CHAR_UNDEFINED, so the assignment below must come after
		// it or the character would be lost.
		this(source, family, KEY_TYPED, KeyEvent.VK_UNDEFINED, 0, when);
		this.keyChar = keyChar;
	}

	/**
	 * A pressed or released key: the key char is CHAR_UNDEFINED.
	 */
	public UserEvent(Object source, int family, int type, int code, int modifiers, long when) {
		super(source);
		this.family = family;
		this.type = type;
		this.code = code;
		this.keyChar = KeyEvent.CHAR_UNDEFINED;
		this.modifiers = modifiers;
		this.when = when;
	}

	public int getFamily() {
		return family;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public char getKeyChar() {
		return keyChar;
	}

	public int getModifiers() {
		return modifiers;
	}

	public long getWhen() {
		return when;
	}

	/**
	 * The type as text, for EventManager's log lines.
	 */
	String getTypeName() {
		switch (type) {
		case KEY_PRESSED:
			return "KEY_PRESSED";
		case KEY_RELEASED:
			return "KEY_RELEASED";
		case KEY_TYPED:
			return "KEY_TYPED";
		default:
			// Any other type prints as its number; for example, a type of 500 gives "500".
			return Integer.toString(type);
		}
	}
}
