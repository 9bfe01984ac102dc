/*
 * Keeps an ordered list of HListElements with a current index, a set of selected elements, a
 * scroll position and an orientation. Drawing is left to the list group look taken from the
 * current xlet context. Changing the current item or a selection calls repaint so the look
 * redraws, while scroll position and orientation are only stored. Selection is tracked by element
 * reference, not by index.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

import java.awt.Dimension;
import java.util.Vector;

/**
 * A list of HListElements drawn by HListGroupLook. A negative icon or label size (the DEFAULT_
 * constants) lets the look choose that size itself.
 */
public class HListGroup extends HVisible implements HOrientable {
    public static final int ITEM_NOT_FOUND = -1;
    public static final int DEFAULT_LABEL_WIDTH = -1;
    public static final int DEFAULT_LABEL_HEIGHT = -2;
    public static final int DEFAULT_ICON_WIDTH = -3;
    public static final int DEFAULT_ICON_HEIGHT = -4;

    /**
     * Elements in display order; the index methods all address this vector.
     */
    private Vector items = new Vector();
    /**
     * Selected elements, each held at most once, matched by object identity.
     */
    private Vector selected = new Vector();
    /**
     * Stays ITEM_NOT_FOUND (-1) until setCurrentItem accepts an index.
     */
    private int currentIndex = ITEM_NOT_FOUND;
    private int scrollPosition = 0;
    private int orientation = ORIENT_TOP_TO_BOTTOM;
    /**
     * Both sizes start as DEFAULT_ constants, e.g. icon size (-3, -4), so the look chooses real
     * sizes.
     */
    private Dimension iconSize = new Dimension(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
    private Dimension labelSize = new Dimension(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);

    public HListGroup(HListElement[] items) {
        // The look comes from the looks held by the current xlet context.
        super(MainXletContext.current().looks.getListGroupLook());
        // A null array leaves the list empty; otherwise elements are added in array order.
        for (int i = 0; items != null && i < items.length; i++)
            this.items.addElement(items[i]);
    }

    public int getNumItems() {
        return items.size();
    }

    /**
     * Returns null for an index outside the list, which ends the look's drawing loop.
     */
    public HListElement getItem(int index) {
        // Both ends are checked, so index -1 and index getNumItems() both give null.
        if (index < 0 || index >= items.size())
            return null;
        return (HListElement) items.elementAt(index);
    }

    /**
     * Counts the items that have an icon; with none, the look leaves no room for icons.
     */
    public int getNumItemsHasIcon() {
        // For three items with icons on only the first and last, the count is 2.
        int n = 0;
        for (int i = 0; i < items.size(); i++)
            if (((HListElement) items.elementAt(i)).getIcon() != null)
                n++;
        return n;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * An out-of-range index returns false and leaves the current index and display unchanged; a
     * valid one repaints.
     */
    public boolean setCurrentItem(int index) {
        if (index < 0 || index >= items.size())
            return false;
        currentIndex = index;
        repaint();
        return true;
    }

    public boolean isItemSelected(int index) {
        // An out-of-range index gives null from getItem, and setItemSelected never adds null, so
        // the answer is false.
        return selected.contains(getItem(index));
    }

    public void setItemSelected(int index, boolean sel) {
        HListElement item = getItem(index);
        if (item == null)
            return;
        // Removing before the optional add keeps one entry per element, so selecting an item twice
        // still needs only one deselect.
        selected.removeElement(item);
        if (sel)
            selected.addElement(item);
        repaint();
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Any value is stored as given, with no repaint.
     */
    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    /**
     * Returns the stored Dimension itself, not a copy.
     */
    public Dimension getIconSize() {
        return iconSize;
    }

    public Dimension getLabelSize() {
        return labelSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
