/*
 * Holds the set of user events a registration covers, with at most one entry per family, type and
 * code. The key-group helpers add a press and a release entry for each code, with no modifiers,
 * and removeKey drops every entry with a code whatever its type. EventManager clones a repository
 * when registering and tests incoming events against it with contains.
 */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

import org.havi.ui.event.HRcEvent;

public class UserEventRepository extends RepositoryDescriptor implements Cloneable {

	/**
	 * Insertion-ordered; addUserEvent keeps out any entry that contains already matches.
	 */
	private LinkedList events = new LinkedList();

	public UserEventRepository(String privilege) {
		super(privilege, null);
	}

	public void addAllArrowKeys() {
		addKeyEvents(KeyEvent.VK_UP);
		addKeyEvents(KeyEvent.VK_DOWN);
		addKeyEvents(KeyEvent.VK_LEFT);
		addKeyEvents(KeyEvent.VK_RIGHT);
	}

	public void addAllColourKeys() {
		addKeyEvents(HRcEvent.VK_COLORED_KEY_0);
		addKeyEvents(HRcEvent.VK_COLORED_KEY_1);
		addKeyEvents(HRcEvent.VK_COLORED_KEY_2);
		addKeyEvents(HRcEvent.VK_COLORED_KEY_3);
		addKeyEvents(HRcEvent.VK_COLORED_KEY_4);
		addKeyEvents(HRcEvent.VK_COLORED_KEY_5);
	}

	public void addAllNumericKeys() {
		addKeyEvents(KeyEvent.VK_0);
		addKeyEvents(KeyEvent.VK_1);
		addKeyEvents(KeyEvent.VK_2);
		addKeyEvents(KeyEvent.VK_3);
		addKeyEvents(KeyEvent.VK_4);
		addKeyEvents(KeyEvent.VK_5);
		addKeyEvents(KeyEvent.VK_6);
		addKeyEvents(KeyEvent.VK_7);
		addKeyEvents(KeyEvent.VK_8);
		addKeyEvents(KeyEvent.VK_9);
	}

	public void addKey(int keyCode) {
		addKeyEvents(keyCode);
		return;
	}

	public void addUserEvent(UserEvent ue) {
		// Skips duplicates by family, type and code, so adding the same key twice leaves one press
		// and one release entry.
		if (contains(ue)) return;
		events.add(ue);
	}

	/**
	 * Returns a new array in insertion order; an empty repository gives a zero-length array.
	 */
	public UserEvent[] getUserEvent() {
		UserEvent[] ues = new UserEvent[events.size()];
		Iterator it = events.iterator();
		for (int i = 0; it.hasNext();) {
			ues[i++] = ((UserEvent) it.next());
		}
		return ues;
	}

	public void removeAllArrowKeys() {
		removeKey(KeyEvent.VK_UP);
		removeKey(KeyEvent.VK_DOWN);
		removeKey(KeyEvent.VK_LEFT);
		removeKey(KeyEvent.VK_RIGHT);
		return;
	}

	public void removeAllColourKeys() {
		removeKey(HRcEvent.VK_COLORED_KEY_0);
		removeKey(HRcEvent.VK_COLORED_KEY_1);
		removeKey(HRcEvent.VK_COLORED_KEY_2);
		removeKey(HRcEvent.VK_COLORED_KEY_3);
		removeKey(HRcEvent.VK_COLORED_KEY_4);
		removeKey(HRcEvent.VK_COLORED_KEY_5);
		return;
	}

	public void removeAllNumericKeys() {
		removeKey(KeyEvent.VK_0);
		removeKey(KeyEvent.VK_1);
		removeKey(KeyEvent.VK_2);
		removeKey(KeyEvent.VK_3);
		removeKey(KeyEvent.VK_4);
		removeKey(KeyEvent.VK_5);
		removeKey(KeyEvent.VK_6);
		removeKey(KeyEvent.VK_7);
		removeKey(KeyEvent.VK_8);
		removeKey(KeyEvent.VK_9);
		return;
	}

	/**
	 * Drops both the press and the release entry for the code, and any other entry sharing it.
	 */
	public void removeKey(int key) {
		for (Iterator it = events.iterator(); it.hasNext();) {
			UserEvent ue = (UserEvent) it.next();
			if (ue.getCode() == key) {
				it.remove();
			}
		}
	}

	public void removeUserEvent(UserEvent ue) {
		// Removes the first element equal to ue by the events' equals method, not by the family,
		// type and code test that contains uses.
		events.remove(ue);
	}

	private void addKeyEvents(int keyCode) {
		// Family 1, no modifiers and a -1 timestamp; contains ignores modifiers and timestamp, so
		// only family, type and code matter for matching.
		addUserEvent(new UserEvent(this, 1, UserEvent.KEY_PRESSED,
				keyCode, 0, -1));
		addUserEvent(new UserEvent(this, 1, UserEvent.KEY_RELEASED,
				keyCode, 0, -1));
	}

	protected Object clone() {
		try {
			UserEventRepository cloned = (UserEventRepository) super.clone();
			// Copies the list itself, so adding or removing on the copy leaves this repository
			// untouched; the UserEvent objects stay shared.
			cloned.events = (LinkedList) this.events.clone();
			return cloned;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(); // cannot happen
		}
	}

	/**
	 * Used by EventManager for matching. Modifiers are not compared, so a press with modifiers
	 * held still matches a plain press entry for the same code.
	 */
	boolean contains(UserEvent event) {
		for (Iterator it = events.iterator(); it.hasNext();) {
			UserEvent ue = (UserEvent) it.next();
			if (ue.getFamily() == event.getFamily() && ue.getType() == event.getType()
					&& ue.getCode() == event.getCode()) {
				return true;
			}
		}
		return false;
	}
}
