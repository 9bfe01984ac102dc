/*
 * Lets a container insert children relative to a sibling and move existing children forward or
 * back in the stacking order. addBefore and addAfter return a Component; the pop and push methods
 * report success as a boolean.
 */
package org.havi.ui;

import java.awt.Component;

/**
 * Z-order control over the children of a container.
 */
public interface HComponentOrdering {
    public Component addBefore(Component component, Component behind);

    public Component addAfter(Component component, Component front);

    public boolean popToFront(Component component);

    public boolean pushToBack(Component component);

    public boolean pop(Component component);

    public boolean push(Component component);

    public boolean popInFrontOf(Component move, Component behind);

    public boolean pushBehind(Component move, Component front);
}
