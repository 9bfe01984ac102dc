/*
 * Holds how a key is shown to the user. Subclasses fill it through the protected setters and
 * callers read it through the public getters. The type field alone decides what isSupported
 * reports.
 */
package org.havi.ui.event;

import java.awt.Color;
import java.awt.Image;

/**
 * How a key is shown to the user: a string, a color and/or a symbol. The type is a bit set, 1 for
 * a string, 2 for a color and 4 for a symbol.
 */
public class HEventRepresentation {
    /**
     * Types combine by OR: ER_TYPE_STRING | ER_TYPE_COLOR gives 3, meaning both a string and a
     * color apply.
     */
    public static final int ER_TYPE_NOT_SUPPORTED = 0;
    public static final int ER_TYPE_STRING = 1;
    public static final int ER_TYPE_COLOR = 2;
    public static final int ER_TYPE_SYMBOL = 4;

    private int type;
    private String string;
    private Color color;
    private Image symbol;

    protected HEventRepresentation() {
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setString(String string) {
        this.string = string;
    }

    protected void setColor(Color color) {
        this.color = color;
    }

    protected void setSymbol(Image symbol) {
        this.symbol = symbol;
    }

    /**
     * Reads only the type, so any non-zero value counts, 4 alone as much as 7 for all three forms;
     * it does not look at whether a string, color or symbol was actually set.
     */
    public boolean isSupported() {
        return type != ER_TYPE_NOT_SUPPORTED;
    }

    public int getType() {
        return type;
    }

    public String getString() {
        return string;
    }

    public Color getColor() {
        return color;
    }

    public Image getSymbol() {
        return symbol;
    }
}
