/*
 * Editable one-line text widget that keeps text, caret position, echo character, edit mode, type
 * flags and a character limit on top of HVisible. Text changes made through setTextContent,
 * insertion, deletion and setMaxChars go through setTextInternal. It truncates to maxChars, stores
 * the text, fires a text event, then places the caret through setCaretCharPosition, which clamps
 * the position and fires a caret event when it moves. Enter toggles edit mode; only in edit mode
 * do typed characters and caret keys edit the text, and otherwise keys go to HVisible. Focus
 * changes from the FocusNavigator become text events that switch edit mode, and HMultilineEntry
 * reuses this code through instanceof checks.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.ralvavia.FocusNavigator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

public class HSinglelineEntry extends HVisible implements HTextValue {
	/**
	 * Index into the current text, from 0 to its length inclusive, kept in that range by
	 * setCaretCharPosition.
	 */
	private int caretPosition;
	/**
	 * Zero means no echo character; any other value makes the look draw that character in place of
	 * each text character.
	 */
	private char echoChar;
	private boolean editMode;
	private int type;
	/**
	 * Upper bound on text length, enforced by truncation in setTextInternal and by insertChar
	 * refusing to grow the text past it.
	 */
	private int maxChars;
	private FocusNavigator focusHelper;
	private char[] validInput;

	/**
	 * The default look is stored per current xlet context, so each xlet keeps its own.
	 */
	public static HSinglelineEntryLook getDefaultLook() {
		MainXletContext c = MainXletContext.current();
		return c.looks.getSinglelineEntryLook();

	}

	public static void setDefaultLook(HSinglelineEntryLook look) {
		MainXletContext c = MainXletContext.current();
		c.looks.setSinglelineEntryLook(look);

	}

	public HSinglelineEntry() {
		this((String) null, 0, 0, 0, 0, 16, (Font) null, (Color) null);
	}

	public HSinglelineEntry(int maxChars) {
		this((String) null, 0, 0, 0, 0, maxChars, (Font) null, (Color) null);
	}

	public HSinglelineEntry(int x, int y, int width, int height, int maxChars) {
		this((String) null, x, y, width, height, maxChars, (Font) null,
				(Color) null);
	}

	public HSinglelineEntry(String content, int maxChars, Font font,
			Color foreground) {
		this(content, 0, 0, 0, 0, maxChars, font, foreground);
	}

	public HSinglelineEntry(String content, int x, int y, int width,
			int height, int maxChars, Font font, Color foreground) {
		super(getDefaultLook(), x, y, width, height);
		this.echoChar = 0;
		this.type = 4;
		this.maxChars = 16;
		// Runs before the text is set, so the initial content is truncated to the requested limit;
		// a negative value throws here.
		this.setMaxChars(maxChars);
		this.setTextContent(content, 7);
		this.setFont(font);
		this.setForeground(foreground);
		this.focusHelper = new FocusNavigator(this);
	}

	public void addHFocusListener(HFocusListener listener) {
		this.focusHelper.addFocusListener(listener);
	}

	public void addHKeyListener(HKeyListener listener) {
		if (listener != null) {
			this.m_keyListener = HEventMulticaster.add(this.m_keyListener,
					listener);
		}
	}

	public void addHTextListener(HTextListener listener) {
		if (listener != null) {
			this.m_textListener = HEventMulticaster
					.add(this.m_textListener, listener);
		}
	}

	public void caretNextCharacter() {
		this.setCaretCharPosition(this.caretPosition + 1);
	}

	public void caretPreviousCharacter() {
		this.setCaretCharPosition(this.caretPosition - 1);
	}

	/**
	 * Deletes the character at the caret and leaves the caret where it is; returns false when the
	 * caret is at the end or the text is empty.
	 */
	public boolean deleteNextChar() {
		return this.checkStateId(this.caretPosition);
	}

	/**
	 * Moves the caret left first, then removes the character just before the old caret. For "abc"
	 * with caret 2, the caret becomes 1 and "b" is removed, giving "ac".
	 */
	public boolean deletePreviousChar() {
		if (this.caretPosition > 0) {

			int i = this.getCaretCharPosition();
			this.setCaretCharPosition(i - 1);

			boolean result;
			// The deletion is the assertion's argument, so Java evaluates it whether or not the
			// assertion does anything.
			Assert.assertTrue(result = this.checkStateId(i - 1));
			return true;
		} else {
			return false;
		}
	}

	public boolean echoCharIsSet() {
		return this.echoChar != 0;
	}

	public int getCaretCharPosition() {
		return this.caretPosition;
	}

	public char getEchoChar() {
		return this.echoChar;
	}

	public boolean getEditMode() {
		return this.editMode;
	}

	public HSound getGainFocusSound() {
		return this.focusHelper.getFocusSound();
	}

	public HSound getLoseFocusSound() {
		return this.focusHelper.getBlurSound();
	}

	public int getMaxChars() {
		return this.maxChars;
	}

	public HNavigable getMove(int direction) {
		return this.focusHelper.getNavigable(direction);
	}

	public int[] getNavigationKeys() {
		return this.focusHelper.getNavigableKeys();
	}

	/**
	 * The option argument is ignored; text is read with one fixed option.
	 */
	public String getTextContent(int option) {
		return super.getTextContent(128);
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Returns null when type lacks the 8 flag, an empty array when the flag is set but no
	 * characters were given, and the stored array otherwise.
	 */
	public char[] getValidInput() {
		if ((this.type & 8) == 0) {
			return null;
		} else if (this.validInput == null) {
			return new char[0];
		} else {
			return this.validInput;
		}
	}

	/**
	 * Builds an array one longer than the text, with ch at the caret. For "ac" with caret 1 and ch
	 * 'b', "a" is copied, 'b' goes to index 1 and "c" shifts to 2, giving "abc", and the caret
	 * then moves to 2. With maxChars characters already present, nothing changes and false is
	 * returned.
	 */
	public boolean insertChar(char ch) {
		String s = this.getTextContent(128);
		char[] o = (s == null) ? new char[0] : s.toCharArray();

		if (o.length < this.maxChars) {
			char[] n = new char[o.length + 1];
			if (this.caretPosition > 0) {
				System.arraycopy(o, 0, n, 0, this.caretPosition);
			}

			n[this.caretPosition] = ch;
			if (this.caretPosition < o.length) {
				System.arraycopy(o, this.caretPosition, n,
						this.caretPosition + 1, o.length - this.caretPosition);
			}

			this.setTextInternal(new String(n), false);
			this.caretNextCharacter();
			return true;
		} else {
			return false;
		}
	}

	public boolean isSelected() {
		return this.focusHelper.hasComponentFocus();
	}

	/**
	 * The state from the focus helper goes to setInteractionState. When its lowest bit is set, it
	 * becomes a text event that processHTextEvent maps to setEditMode(true); otherwise it becomes
	 * one that maps to setEditMode(false).
	 */
	public void processHFocusEvent(HFocusEvent event) {
		int st = this.focusHelper.processFocusEvent(event);
		this.setInteractionState(st);
		if ((st & 1) != 0) {
			this.processHTextEvent(new HTextEvent(this, 2019));
		} else {
			this.processHTextEvent(new HTextEvent(this, 2022));
		}

	}

	public void processHKeyEvent(HKeyEvent event) {
		if (this.isEnabled()) {
			// Key pressed with Enter toggles edit mode. Shift+Enter inserts a newline
			// in a multiline entry that is in edit mode.
			if (event.getID() == KeyEvent.KEY_PRESSED
					&& event.getKeyCode() == KeyEvent.VK_ENTER) {
				if (event.isShiftDown()
						&& (this instanceof HMultilineEntry)) {
					if (this.getEditMode()) {
						this.insertChar('\n');
					}
				} else {
					this.setEditMode(!this.getEditMode());
				}

			} else {
				// Outside edit mode every key except Enter goes to HVisible.
				if (!this.editMode) {
					super.processHKeyEvent(event);
					return;
				}

				char ch;
				if (event.getID() == KeyEvent.KEY_TYPED) {
					ch = event.getKeyChar();
					// Only typed characters from 1 to 255 are inserted. Backspace, newline
					// and escape are left to the pressed-key handling below.
					if (ch <= 0 || ch > 255) {
						return;
					}

					// Characters 8, newline and 27 pass the range check above but are not
					// inserted.
					if (ch != 8 && ch != '\n' && ch != 27) {
						this.insertChar(ch);
					}

				} else if (event.getID() == KeyEvent.KEY_PRESSED) {
					int i;
					switch (event.getKeyCode()) {
					case KeyEvent.VK_LEFT:
						i = this.getCaretCharPosition();
						i--;
						this.setCaretCharPosition(i);
						return;
					case KeyEvent.VK_UP:
						if (this instanceof HMultilineEntry) {
							((HMultilineEntry) this).caretPreviousLine();
						}
						return;
					case KeyEvent.VK_RIGHT:
						i = this.getCaretCharPosition();
						i++;
						this.setCaretCharPosition(i);
						return;
					case KeyEvent.VK_DOWN:
						if (this instanceof HMultilineEntry) {
							((HMultilineEntry) this).caretNextLine();
						}
						return;
					case KeyEvent.VK_END:
						// End passes maxChars, which setCaretCharPosition clamps to the current
						// text length.
						this.setCaretCharPosition(this.maxChars);
						return;
					case KeyEvent.VK_HOME:
						this.setCaretCharPosition(0);
						return;
					case KeyEvent.VK_BACK_SPACE:
						this.deletePreviousChar();
						return;
					case KeyEvent.VK_DELETE:
						this.deleteNextChar();
						return;
					default:
						return;
					}
				}

			}
		}
	}

	/**
	 * Each event ID selects a caret move or an edit-mode change; two IDs are ignored, and IDs not
	 * listed are forwarded to the text listener as textChanged.
	 */
	public void processHTextEvent(HTextEvent event) {
		this.checkComponentContext();
		if (this.isEnabled()) {

			switch(event.getID()) {
			case 2020:
				return;
			case 2021:
				return;
			case 2022:
				this.setEditMode(false);
				break;
			case 2023:
				this.caretNextCharacter();
				return;
			case 2024:
				if (this instanceof HMultilineEntry) {
					((HMultilineEntry) this).caretNextLine();
				}
				break;
			case 2026:
				if (this instanceof HMultilineEntry) {
					((HMultilineEntry) this).caretPreviousLine();
				}
				break;
			case 2027:
				if (this instanceof HMultilineEntry) {
					for (int i = 0; i < 10; i++) {
						((HMultilineEntry) this).caretNextLine();
					}
				}
				break;
			case 2028:
				if (this instanceof HMultilineEntry) {
					for (int i = 0; i < 10; i++) {
						((HMultilineEntry) this).caretPreviousLine();
					}
				}
				break;
			// Java matches case labels regardless of their position, so 2019 and 2025 still reach
			// their own branches even though they come after the default.
			default:
				if(m_textListener != null) {
					m_textListener.textChanged(new HTextEvent(this,
							event.getID()));
				}
				break;

			case 2019:
				this.setEditMode(true);
				break;
			case 2025:
				this.caretPreviousCharacter();
				return;
			}
		}
	}

	public void removeHFocusListener(HFocusListener listener) {
		this.focusHelper.removeFocusListener(listener);
	}

	public void removeHKeyListener(HKeyListener listener) {
		if (listener != null) {
			this.m_keyListener = HEventMulticaster.remove(this.m_keyListener,
					listener);
		}
	}

	public void removeHTextListener(HTextListener listener) {
		if (listener != null) {
			this.m_textListener = HEventMulticaster
					.remove(this.m_textListener, listener);
		}
	}

	/**
	 * Clamps position to 0 through the text length. Notifications fire when the requested position
	 * differs from the old caret: Home at caret 0 fires nothing, but End on "abc" with maxChars 16
	 * requests 16, which differs from 3, so it fires.
	 */
	public int setCaretCharPosition(int position) {
		this.checkComponentContext();
		int nOriginPos = this.caretPosition;
		String tempTextString = this.getTextContent(128);
		int maxLength = ((tempTextString == null) ? 0 : tempTextString
				.length());

		if (position > maxLength) {
			this.caretPosition = maxLength;
		} else if (position < 0) {
			this.caretPosition = 0;
		} else {
			this.caretPosition = position;
		}

		if (nOriginPos != position) {
			this.callWidgetChanged(5, new Integer(nOriginPos));

			if(m_textListener != null) {
				m_textListener.caretMoved(new HTextEvent(this, 2021));
			}
		}

		return this.caretPosition;
	}

	public void setEchoChar(char echoCharacter) {
		char previousEchoChar = this.echoChar;
		this.echoChar = echoCharacter;
		this.callWidgetChanged(6, new Character(previousEchoChar));
	}

	/**
	 * Does nothing when the mode is unchanged. Otherwise the previous mode goes to
	 * callWidgetChanged, and the text listener gets the event matching the new mode.
	 */
	public void setEditMode(boolean editMode) {
		this.checkComponentContext();
		if (editMode == this.editMode) {
			return;
		}
		this.editMode = editMode;
		this.callWidgetChanged(7, new Boolean(!this.editMode));
		
		if(m_textListener != null) {
			if (this.editMode) {
				m_textListener.textChanged(new HTextEvent(this, 2019));
			} else {
				m_textListener.textChanged(new HTextEvent(this, 2022));
			}
		}

	}

	public void setFocusTraversal(HNavigable up, HNavigable down,
			HNavigable left, HNavigable right) {
		this.focusHelper.setNavigables(up, down, left, right);
	}

	public void setGainFocusSound(HSound s) {
		this.focusHelper.setFocusSound(s);
	}

	public void setLook(HLook look) throws HInvalidLookException {
		if (look != null && !(look instanceof HSinglelineEntryLook)) {
			throw new HInvalidLookException(
					"invalid look for HSinglelineEntry.setLook()");
		} else {
			super.setLook(look);
		}
	}

	public void setLoseFocusSound(HSound s) {
		this.focusHelper.setBlurSound(s);
	}

	/**
	 * Reapplies the current text so a smaller limit takes effect at once; setting 3 on "abcdef"
	 * leaves "abc", and the caret is kept but clamped to the new length.
	 */
	public void setMaxChars(int maxChars) {
		if (maxChars < 0) {
			throw new IllegalArgumentException("maxChars < 0");
		} else {
			this.maxChars = maxChars;
			this.setTextInternal(this.getTextContent(128), false);
		}
	}

	public void setMove(int direction, HNavigable target) {
		this.focusHelper.setNavigable(direction, target);
	}

	/**
	 * The option is ignored; the caret moves to the end of the new text, or to 0 for null.
	 */
	public void setTextContent(String text, int option) {
		this.setTextInternal(text, true);
	}

	public void setType(int type) {
		// Only values 0 through 15 are accepted; anything else throws and leaves type unchanged.
		if (type <= 15 && type >= 0) {
			this.type = type;
		} else {
			throw new IllegalArgumentException("invalid type");
		}
	}

	public void setValidInput(char[] validInput) {
		this.validInput = validInput;
	}

	/**
	 * Logs but does not throw when called outside the owning xlet's context, so the caller's
	 * operation still goes ahead.
	 */
	private void checkComponentContext() {
		MainXletContext current = MainXletContext.current();
		MainXletContext ownerXlet;
		if ((ownerXlet = HPrivateInterface.getComponentXletContext(this)) == null
				|| ownerXlet != current) {
			Logger2.error(new StringBuffer().append("wrong component context: ")
					.append(ownerXlet).toString());
		}

	}

	/**
	 * Copies every index except position into an array one shorter and returns true; for a
	 * position outside 0 through length-1, or empty text, nothing changes and it returns false.
	 */
	private boolean checkStateId(int position) {

		String s = this.getTextContent(128);
		char[] o = (s == null) ? new char[0] : s.toCharArray();
		boolean flag = false;
		if (o.length > 0 && position > -1 && position < o.length) {
			char[] n = new char[o.length - 1];
			int j = 0;
			for (int i = 0; i < o.length; i++) {
				if (position != i) {
					n[j++] = o[i];
				}
			}

			this.setTextInternal(new String(n), false);
			flag = true;
		}

		return flag;
	}

	/**
	 * useContent chooses where the caret ends up: at the end of the new text when true, at the
	 * current caret clamped to the new length when false, and at 0 for null.
	 */
	private void setTextInternal(String content, boolean useContent) {
		this.checkComponentContext();
		// truncate the content to the maximum number of characters
		String oriString = this.getTextContent(128);
		if(content!=null && content.length() > this.maxChars)
			content = content.substring(0, maxChars);
		// Compares references, not contents, so an equal but distinct string is still stored and
		// still fires the text event.
		if (oriString != content) {
			super.setTextContent(content, 7);
			
			if(m_textListener != null) {
				m_textListener.textChanged(new HTextEvent(this, 2020));
			}
		}

		if (content == null) {
			this.setCaretCharPosition(0);
		} else if (useContent) {
			this.setCaretCharPosition(content.length());
		} else {
			this.setCaretCharPosition(this.caretPosition);
		}

	}
	
	transient HKeyListener m_keyListener;
	/**
	 * Text listener chain built with HEventMulticaster; it is null when none is registered and is
	 * checked for null before each dispatch.
	 */
	transient HTextListener m_textListener;
}
