/*
 * Delivers HAVi action events to the listeners registered for one actionable component, and keeps
 * that component's action command and sound. processActionEvent checks the event and its source,
 * then runs an ActionEventTask on the calling thread. The task marks the caller's interaction
 * state while the listener call lasts, then drops its references. Listeners are chained through
 * HEventMulticaster, so one field holds the whole chain.
 */
package com.ralvavia;

import com.event.TrackedEvent;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Component;

import org.havi.ui.HActionable;
import org.havi.ui.HEventMulticaster;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public final class ActionDispatcher {

    /**
     * The component must implement HActionable; any other HVisible is rejected with
     * IllegalArgumentException.
     */
    public ActionDispatcher(HVisible hvisible) {
        if(!(hvisible instanceof HActionable))
            throw new IllegalArgumentException("component do not have HActionable interface");
        component = hvisible;
    }

    public final void addActionListener(HActionListener hactionlistener) {
        if(hactionlistener == null)
            return;
        actionListener = HEventMulticaster.add(actionListener, hactionlistener);
    }

    public final String getActionCommand() {
        return actionCommand;
    }

    public final HSound getSound() {
        return sound;
    }

    /**
     * Only ACTION_PERFORMED is accepted, and nothing happens when no listener is registered or the
     * event has no source. The context lookup only decides whether to go on: a source in another
     * context, or in none, is logged and still delivered as long as a current context exists.
     */
    public final void processActionEvent(HActionEvent haction, InteractionStateHolder interactionstateholder) {
        if(haction.getID() != HActionEvent.ACTION_PERFORMED)
            throw new IllegalArgumentException("unknown event ID");
        if(actionListener == null)
            return;
        Component component1 = (Component)haction.getSource();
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
        ActionEventTask actioneventtask = new ActionEventTask(haction, interactionstateholder);
        actioneventtask.callEvent();
        actioneventtask.release();
    }

    public final void removeActionListener(HActionListener hactionlistener) {
        if(hactionlistener == null)
            return;
        actionListener = HEventMulticaster.remove(actionListener, hactionlistener);
    }

    public final void setActionCommand(String s) {
        actionCommand = s;
    }

    public final void setSound(HSound hsound) {
        sound = hsound;
    }

    /**
     * Static accessor that lets the inner task read the listener chain as it stands at call time.
     */
    static HActionListener getActionListener(ActionDispatcher actiondispatcher) {
        return actiondispatcher.actionListener;
    }

    private String actionCommand;
    private HSound sound;
    private HVisible component;
    private HActionListener actionListener;

    private final class ActionEventTask implements TrackedEvent {

        public final void callEvent() {
            int i;
            // Sets the bit with value 2 before the listener runs and clears it afterwards; for
            // example, a state of 1 becomes 3 during the call and 1 after it.
            int j = (i = target.getInteractionState()) | 2;
            target.privateSetInteractionState(j);
            // When the current context's name equals one fixed class name, the call holds the
            // listener chain's monitor, so such calls are serialized against any other code that
            // locks it.
            if(MainXletContext.current() != null && (MainXletContext.current().getName()).equals("com.sony.bdtest.ctl.TestResult")) {
                synchronized (getActionListener(ActionDispatcher.this)) {
                    getActionListener(ActionDispatcher.this).actionPerformed(event);
                }
            } else {
                getActionListener(ActionDispatcher.this).actionPerformed(event);
            }
            j &= ~2;
            target.privateSetInteractionState(j);
        }

        public final void release() {
            event = null;
            target = null;
        }

        private HActionEvent event;
        private InteractionStateHolder target;
        private final ActionDispatcher owner;

        public ActionEventTask(HActionEvent haction, InteractionStateHolder interactionstateholder) {
            owner = ActionDispatcher.this;
            event = null;
            target = null;
            event = haction;
            target = interactionstateholder;
        }
    }

}
