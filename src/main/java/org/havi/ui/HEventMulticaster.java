/*
 * Builds immutable binary chains of listeners, so a component can keep a single listener field
 * however many listeners are registered. The typed static add and remove overloads all funnel into
 * addInternal and removeInternal. These return null for no listener, the lone listener itself, or
 * a new HEventMulticaster, and the caller stores the result back in its field. Dispatching on a
 * chain calls a's handler and then b's, recursing through nested chains, so listeners hear events
 * in the order they were added.
 */
package org.havi.ui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventListener;

import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenLocationModifiedListener;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

/**
 * Chains listeners in pairs, as java.awt.AWTEventMulticaster does. A null chain means no listener,
 * a chain of one is the listener itself, and each event goes to a and then to b.
 */
public class HEventMulticaster implements WindowListener, HActionListener, HFocusListener,
        HAdjustmentListener, HKeyListener, HTextListener, HBackgroundImageListener,
        HScreenConfigurationListener, HScreenLocationModifiedListener, ResourceStatusListener {
    /**
     * Both halves are final, so a chain never changes once built; adding or removing yields a new
     * chain or an existing part of one, and a chain being dispatched is never altered under it.
     */
    protected final EventListener a;
    protected final EventListener b;

    /**
     * addInternal creates a node only when both halves are non-null, which the dispatch methods
     * depend on, since they call both halves without a null check.
     */
    protected HEventMulticaster(EventListener a, EventListener b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Returns this chain without oldl, or this chain itself when oldl is not in it.
     */
    protected EventListener remove(EventListener oldl) {
        // A matching direct half is dropped at once without searching the other half: for the
        // chain (x, x), removing x returns the second x, and for ((x, y), x) it drops the outer,
        // later-added x and returns (x, y).
        if (oldl == a)
            return b;
        if (oldl == b)
            return a;
        // Otherwise oldl may sit deeper, so both halves are searched. For ((x, y), z) and oldl y,
        // a2 becomes x, b2 stays z and the chain (x, z) is built. If oldl lies deep in both
        // halves, an occurrence goes from each.
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        // Reference equality of both halves shows nothing was removed, so the same chain is
        // returned and no node is allocated.
        if (a2 == a && b2 == b)
            return this;
        return addInternal(a2, b2);
    }

    /**
     * Null stands for an empty chain, so add(null, x) returns x unwrapped; a node is created only
     * once there are two listeners.
     */
    protected static EventListener addInternal(EventListener a, EventListener b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new HEventMulticaster(a, b);
    }

    /**
     * Removing from the listener itself or from an empty chain gives null, and a plain listener
     * other than oldl comes back unchanged. A chain delegates to its own remove, which may return
     * a shorter chain, a single listener or itself.
     */
    protected static EventListener removeInternal(EventListener l, EventListener oldl) {
        if (l == oldl || l == null)
            return null;
        if (l instanceof HEventMulticaster)
            return ((HEventMulticaster) l).remove(oldl);
        return l;
    }

    /**
     * Each typed overload only casts the result of the shared helpers. The cast holds because both
     * inputs share the listener type, and the nodes built from them implement every listener
     * interface.
     */
    public static WindowListener add(WindowListener a, WindowListener b) {
        return (WindowListener) addInternal(a, b);
    }

    /**
     * Returns null once the last listener is removed, the same empty value add accepts.
     */
    public static WindowListener remove(WindowListener l, WindowListener oldl) {
        return (WindowListener) removeInternal(l, oldl);
    }

    public static HActionListener add(HActionListener a, HActionListener b) {
        return (HActionListener) addInternal(a, b);
    }

    public static HActionListener remove(HActionListener l, HActionListener oldl) {
        return (HActionListener) removeInternal(l, oldl);
    }

    public static HFocusListener add(HFocusListener a, HFocusListener b) {
        return (HFocusListener) addInternal(a, b);
    }

    public static HFocusListener remove(HFocusListener l, HFocusListener oldl) {
        return (HFocusListener) removeInternal(l, oldl);
    }

    public static HAdjustmentListener add(HAdjustmentListener a, HAdjustmentListener b) {
        return (HAdjustmentListener) addInternal(a, b);
    }

    public static HAdjustmentListener remove(HAdjustmentListener l, HAdjustmentListener oldl) {
        return (HAdjustmentListener) removeInternal(l, oldl);
    }

    public static HKeyListener add(HKeyListener a, HKeyListener b) {
        return (HKeyListener) addInternal(a, b);
    }

    public static HKeyListener remove(HKeyListener l, HKeyListener oldl) {
        return (HKeyListener) removeInternal(l, oldl);
    }

    public static HTextListener add(HTextListener a, HTextListener b) {
        return (HTextListener) addInternal(a, b);
    }

    public static HTextListener remove(HTextListener l, HTextListener oldl) {
        return (HTextListener) removeInternal(l, oldl);
    }

    public static HBackgroundImageListener add(HBackgroundImageListener a, HBackgroundImageListener b) {
        return (HBackgroundImageListener) addInternal(a, b);
    }

    public static HScreenConfigurationListener add(HScreenConfigurationListener a, HScreenConfigurationListener b) {
        return (HScreenConfigurationListener) addInternal(a, b);
    }

    public static HScreenConfigurationListener remove(HScreenConfigurationListener l, HScreenConfigurationListener oldl) {
        return (HScreenConfigurationListener) removeInternal(l, oldl);
    }

    public static HScreenLocationModifiedListener add(HScreenLocationModifiedListener a, HScreenLocationModifiedListener b) {
        return (HScreenLocationModifiedListener) addInternal(a, b);
    }

    public static HScreenLocationModifiedListener remove(HScreenLocationModifiedListener l, HScreenLocationModifiedListener oldl) {
        return (HScreenLocationModifiedListener) removeInternal(l, oldl);
    }

    public static ResourceStatusListener add(ResourceStatusListener a, ResourceStatusListener b) {
        return (ResourceStatusListener) addInternal(a, b);
    }

    public static ResourceStatusListener remove(ResourceStatusListener l, ResourceStatusListener oldl) {
        return (ResourceStatusListener) removeInternal(l, oldl);
    }

    /**
     * Each dispatch casts both halves to the event's listener type, and a nested chain forwards
     * the event the same way, so for ((x, y), z) the order is x, y, z.
     */
    public void windowOpened(WindowEvent e) {
        ((WindowListener) a).windowOpened(e);
        ((WindowListener) b).windowOpened(e);
    }

    /**
     * An exception thrown by a's handler propagates before b is called, so later listeners miss
     * that event.
     */
    public void windowClosing(WindowEvent e) {
        ((WindowListener) a).windowClosing(e);
        ((WindowListener) b).windowClosing(e);
    }

    public void windowClosed(WindowEvent e) {
        ((WindowListener) a).windowClosed(e);
        ((WindowListener) b).windowClosed(e);
    }

    public void windowIconified(WindowEvent e) {
        ((WindowListener) a).windowIconified(e);
        ((WindowListener) b).windowIconified(e);
    }

    public void windowDeiconified(WindowEvent e) {
        ((WindowListener) a).windowDeiconified(e);
        ((WindowListener) b).windowDeiconified(e);
    }

    public void windowActivated(WindowEvent e) {
        ((WindowListener) a).windowActivated(e);
        ((WindowListener) b).windowActivated(e);
    }

    public void windowDeactivated(WindowEvent e) {
        ((WindowListener) a).windowDeactivated(e);
        ((WindowListener) b).windowDeactivated(e);
    }

    /**
     * The typed add overloads take two listeners of the same interface, so every half of a chain
     * built through them passes this cast.
     */
    public void actionPerformed(ActionEvent e) {
        ((HActionListener) a).actionPerformed(e);
        ((HActionListener) b).actionPerformed(e);
    }

    public void focusGained(FocusEvent e) {
        ((HFocusListener) a).focusGained(e);
        ((HFocusListener) b).focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        ((HFocusListener) a).focusLost(e);
        ((HFocusListener) b).focusLost(e);
    }

    public void valueChanged(HAdjustmentEvent e) {
        ((HAdjustmentListener) a).valueChanged(e);
        ((HAdjustmentListener) b).valueChanged(e);
    }

    public void keyTyped(KeyEvent e) {
        ((HKeyListener) a).keyTyped(e);
        ((HKeyListener) b).keyTyped(e);
    }

    public void keyPressed(KeyEvent e) {
        ((HKeyListener) a).keyPressed(e);
        ((HKeyListener) b).keyPressed(e);
    }

    public void keyReleased(KeyEvent e) {
        ((HKeyListener) a).keyReleased(e);
        ((HKeyListener) b).keyReleased(e);
    }

    public void textChanged(HTextEvent e) {
        ((HTextListener) a).textChanged(e);
        ((HTextListener) b).textChanged(e);
    }

    public void caretMoved(HTextEvent e) {
        ((HTextListener) a).caretMoved(e);
        ((HTextListener) b).caretMoved(e);
    }

    public void imageLoaded(HBackgroundImageEvent e) {
        ((HBackgroundImageListener) a).imageLoaded(e);
        ((HBackgroundImageListener) b).imageLoaded(e);
    }

    public void imageLoadFailed(HBackgroundImageEvent e) {
        ((HBackgroundImageListener) a).imageLoadFailed(e);
        ((HBackgroundImageListener) b).imageLoadFailed(e);
    }

    public void report(HScreenConfigurationEvent e) {
        ((HScreenConfigurationListener) a).report(e);
        ((HScreenConfigurationListener) b).report(e);
    }

    public void statusChanged(ResourceStatusEvent e) {
        ((ResourceStatusListener) a).statusChanged(e);
        ((ResourceStatusListener) b).statusChanged(e);
    }
}
