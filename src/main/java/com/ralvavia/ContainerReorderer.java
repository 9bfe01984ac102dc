/*
 * Changes the stacking order of one AWT container's children by removing a child and adding it
 * back at a computed index, where index 0 is the front. Every method finds positions with an
 * identity search over getComponents. After a removal, each method recomputes the anchor's index,
 * because removing an earlier child shifts the later ones down by one.
 */
package com.ralvavia;

import com.prinerex.Assert;

import java.awt.Component;
import java.awt.Container;

public final class ContainerReorderer {

    public ContainerReorderer(Container container) {
        this.container = container;
    }

    /**
     * Places component directly after the anchor, adding it if it is not yet a child, and returns
     * null when the anchor is not a child. Example with children A, B, C: insertAfter(A, C) finds
     * C at 2, removes A to leave B, C, finds C at 1 and adds A at 2, giving B, C, A. The result is
     * checked afterwards; a mismatch fails an assertion and returns null.
     */
    public final Component insertAfter(Component component, Component component1) {
        int j = indexOf(component1);
        if(j == -1)
            return null;
        if(component == component1)
            return component;
        int i = indexOf(component);
        if(i != -1)
            container.remove(component);
        j = indexOf(component1);
        Component added = container.add(component, j + 1);
        if(added == component && container.getComponent(j + 1) == component)
            return component;
        Assert.assertTrueMessage(false, "HContainer.addBefore() failed");
        return null;
    }

    /**
     * Works like insertAfter but adds at the anchor's own index, which pushes the anchor one place
     * back.
     */
    public final Component insertBefore(Component component, Component component1) {
        int j = indexOf(component1);
        if(j == -1)
            return null;
        if(component == component1)
            return component;
        int i = indexOf(component);
        if(i != -1)
            container.remove(component);
        j = indexOf(component1);
        Component added = container.add(component, j);
        if(added == component && container.getComponent(j) == component)
            return component;
        Assert.assertTrueMessage(false, "HContainer.addBefore() failed");
        return null;
    }

    /**
     * Moves the child one step toward the front: with children A, B, C, moveUp(C) gives A, C, B. A
     * child already at index 0 is left in place and true is still returned; false means it is not
     * a child.
     */
    public final boolean moveUp(Component component) {
        int i = indexOf(component);
        if(i == -1) {
            return false;
        } else {
            if(i == 0)
                return true;
            container.remove(component);
            container.add(component, i - 1);
            return true;
        }
    }

    /**
     * Unlike insertBefore, both components must already be children, and false is returned
     * otherwise.
     */
    public final boolean moveBefore(Component component, Component component1) {
        int j;
        if((j = indexOf(component)) == -1)
            return false;
        if((j = indexOf(component1)) == -1)
            return false;
        if(component == component1)
            return true;
        container.remove(component);
        j = indexOf(component1);
        container.add(component, j);
        return true;
    }

    public final boolean moveToFront(Component component) {
        int i = indexOf(component);
        if(i == -1) {
            return false;
        } else {
            if(i == 0)
                return true;
            container.remove(component);
            container.add(component, 0);
            return true;
        }
    }

    public final boolean moveDown(Component component) {
        int i = indexOf(component);
        if(i == -1) {
            return false;
        } else {
            if(i == container.getComponentCount() - 1)
                return true;
            container.remove(component);
            container.add(component, i + 1);
            return true;
        }
    }

    public final boolean moveAfter(Component component, Component component1) {
        int i = indexOf(component);
    	int j;
        if(i == -1)
            return false;
        j = indexOf(component1);
        if(j == -1)
            return false;
        if(component == component1)
            return true;
        container.remove(component);
        j = indexOf(component1);
        container.add(component, j + 1);
        return true;
    }

    public final boolean moveToEnd(Component component) {
        int i = indexOf(component);
        if(i == -1)
            return false;
        if(i == container.getComponentCount() - 1)
            return true;
        container.remove(component);
        int j = container.getComponentCount();
        container.add(component, j);
        return true;
    }

    private int indexOf(Component component) {
        Component acomponent[] = container.getComponents();
        for(int i = 0; i < acomponent.length; i++)
            if(acomponent[i] == component)
                return i;

        return -1;
    }

    private Container container;
}
