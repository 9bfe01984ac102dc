/*
 * Holds a list of key codes without duplicates, kept in order of first addition.
 */
package org.havi.ui.event;

import java.util.Vector;

/**
 * A set of key codes; HScene keeps the keys it wants to receive in one.
 */
public class HEventGroup {
    private Vector keys = new Vector();

    public HEventGroup() {
    }

    /**
     * The code is boxed so that Vector.contains compares by value. For example, addKey(5),
     * addKey(7), addKey(5) leaves [5, 7].
     */
    public void addKey(int keycode) {
        Integer key = new Integer(keycode);
        if (!keys.contains(key))
            keys.addElement(key);
    }

    public int[] getKeyEvents() {
        // Builds a new array on each call, so changing it never alters the group; an empty group
        // yields a zero-length array.
        int[] codes = new int[keys.size()];
        for (int i = 0; i < codes.length; i++)
            codes[i] = ((Integer) keys.elementAt(i)).intValue();
        return codes;
    }
}
