/*
 * Tracks focus for one navigable component. It keeps a map from key codes to the navigables that
 * focus moves to, the sounds for gaining and losing focus, and a chain of focus listeners.
 * processFocusEvent computes a new interaction state for the caller. For gained and lost events it
 * also posts a FocusEventTask to the event queue of the component's context, so listeners run
 * later on that queue rather than during the call.
 */
package com.ralvavia;

import com.event.TrackedEvent;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.havi.ui.HEventMulticaster;
import org.havi.ui.HNavigable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public final class FocusNavigator {

    /**
     * Only HNavigable components are accepted; the map starts empty and both sounds start null.
     */
    public FocusNavigator(HVisible hvisible) {
        if(!(hvisible instanceof HNavigable))
            throw new IllegalArgumentException("component do not have HNavigable interface");
        component = hvisible;
        navigables = new HashMap();
        focusSound = null;
        blurSound = null;
    }

    public final void addFocusListener(HFocusListener hfocuslistener) {
        focusListener = HEventMulticaster.add(focusListener, hfocuslistener);
    }

    public final HSound getFocusSound() {
        return focusSound;
    }

    public final HSound getBlurSound() {
        return blurSound;
    }

    /**
     * Returns null both for a key with no entry and for a key mapped to null, which setNavigables
     * can store.
     */
    public final HNavigable getNavigable(int i) {
        return (HNavigable)navigables.get(new Integer(i));
    }

    /**
     * Returns null rather than an empty array when no keys are set; the order follows HashMap
     * iteration and is not fixed.
     */
    public final int[] getNavigableKeys() {
        Set set = navigables.keySet();
        if(set.isEmpty())
            return null;
        int ai[] = new int[set.size()];
        int i = 0;
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
            ai[i++] = ((Integer)iterator.next()).intValue();

        return ai;
    }

    public final boolean hasComponentFocus() {
        return component.hasFocus();
    }

    /**
     * Returns the updated interaction state without storing it, so the caller must apply it. A
     * gained event sets the lowest bit and a lost event clears it with and -2, for example turning
     * 3 into 2. ID 2029 sets the bit and requests focus without notifying listeners, and any other
     * ID throws.
     */
    public final int processFocusEvent(HFocusEvent hfocusevent) {
        int i = hfocusevent.getID();
        int j = component.getInteractionState();
        switch(i) {
        case HFocusEvent.FOCUS_GAINED:
            j |= 1;
            dispatchFocusEvent(hfocusevent);
            break;

        case HFocusEvent.FOCUS_LOST:
            j &= -2;
            dispatchFocusEvent(hfocusevent);
            break;

        case 2029:
            j |= 1;
            component.requestFocus();
            break;

        default:
            throw new IllegalArgumentException("HFocusEvent with unknown event ID");
        }
        return j;
    }

    public final void removeFocusListener(HFocusListener hfocuslistener) {
        focusListener = HEventMulticaster.remove(focusListener, hfocuslistener);
    }

    /**
     * Maps the four arrow key codes; a null argument is stored as an entry with no target.
     */
    public final void setNavigables(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
        setNavigable(KeyEvent.VK_UP, up);
        setNavigable(KeyEvent.VK_DOWN, down);
        setNavigable(KeyEvent.VK_LEFT, left);
        setNavigable(KeyEvent.VK_RIGHT, right);
    }

    public final void setFocusSound(HSound hsound) {
        focusSound = hsound;
    }

    public final void setBlurSound(HSound hsound) {
        blurSound = hsound;
    }

    public final void setNavigable(int i, HNavigable hnavigable) {
        navigables.put(new Integer(i), hnavigable);
    }

    private final class FocusEventTask implements TrackedEvent {

        /**
         * The listener chain is read when the task runs, not when it was posted, so listeners
         * removed in between are not called. The event reference is dropped after delivery.
         */
        public final void callEvent() {
            int i = event.getID();
            HFocusListener hfocuslistener = getFocusListener(FocusNavigator.this);
            if(hfocuslistener == null) {
                event = null;
                return;
            }
            if(i == HFocusEvent.FOCUS_GAINED)
                hfocuslistener.focusGained(event);
            else
            if(i == HFocusEvent.FOCUS_LOST)
                hfocuslistener.focusLost(event);
            else
                Logger2.debug((new StringBuffer()).append("unknown event type: ").append(event).toString());
            event = null;
        }

        public final void release() {
            event = null;
        }

        private HFocusEvent event;
        private final FocusNavigator owner;

        public FocusEventTask(HFocusEvent hfocusevent) {
            owner = FocusNavigator.this;
            event = null;
            event = hfocusevent;
        }
    }


    /**
     * Skips delivery when there are no listeners or no source. A source in another context, or in
     * none, is logged and then posted to the current context's queue, or dropped if there is no
     * current context.
     */
    private void dispatchFocusEvent(HFocusEvent hfocusevent) {
        if(focusListener == null)
            return;
        Component component1 = (Component)hfocusevent.getSource();
        if(component1 == null)
            return;
        MainXletContext context = null;
        context = HPrivateInterface.getComponentXletContext(component1);
        MainXletContext ownerContext = HPrivateInterface.getComponentXletContext(component);
        if(context == null || context != ownerContext) {
            Logger2.debug("wrong context, HActionEvent ignored");
            context = MainXletContext.current();
            if(context == null)
                return;
        }
        FocusEventTask focuseventtask = new FocusEventTask(hfocusevent);
        context.getEventQueue().postEvent(focuseventtask);
    }

    static HFocusListener getFocusListener(FocusNavigator focusnavigator) {
        return focusnavigator.focusListener;
    }

    private final HVisible component;
    private HFocusListener focusListener;
    private HSound focusSound;
    private HSound blurSound;
    private Map navigables;

}
