/*
 * An immutable icon and label pair with no equals override, so HListGroup's selection set matches
 * elements by object identity.
 */
package org.havi.ui;

import java.awt.Image;

/**
 * One item of an HListGroup: an icon and a label, either of which may be null.
 */
public class HListElement {
    private Image icon;
    private String label;

    public HListElement(Image icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public Image getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
