package com.ralvavia;

import com.cyvotor.context.MainXletContext;
import com.event.TrackedEvent;
import com.prinerex.Logger2;

import java.awt.Component;

import org.havi.ui.HEventMulticaster;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HRangeValue;
import org.havi.ui.HSound;
import org.havi.ui.HVisible;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;

/**
 * Applies adjustment events to a component which implements the HRangeValue
 * interface and notifies the registered adjustment listeners.
 */
public final class AdjustmentController {
    private HAdjustmentListener adjustmentListener;

    private boolean active = false;

    private int blockStep = 1;

    private final HRangeValue rangeValue;

    private HSound sound;

    private int unitStep = 1;

    /**
     * Constructs a AdjustmentController.
     * 
     * @param RangeValueComponent -
     *            The Visible component which implements RangeValue interface.
     * @exception IllegalArgumentException -
     *                When the RangeValueComponent cannot be casted as RangeValue.
     */
    public AdjustmentController(final HVisible RangeValueComponent) {
        super();

        // Only HRangeValue components can be adjusted, so anything else is rejected at
        // construction.
        if (!(RangeValueComponent instanceof HRangeValue)) {
            throw new IllegalArgumentException(
                    "component do not have HAdjustmentValue interface");
        }
        this.rangeValue = (HRangeValue) RangeValueComponent;
    }

    /**
     * Adds an HAdjustment listener.
     */
    public final void addAdjustmentListener(final HAdjustmentListener l) {
        // Several listeners are combined into one chained listener held in this field.
        this.adjustmentListener = HEventMulticaster.add(
                this.adjustmentListener, l);
    }

    /**
     * Returns the adjustment sound.
     */
    public final HSound getSound() {
        return this.sound;
    }

    /**
     * Returns true if this adjustment controller is active.
     * 
     * @return true if this adjustment controller is active, otherwise false.
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Returns the block step. Default is 1.
     * 
     * @return the block step.
     */
    public final int getBlockStep() {
        return this.blockStep;
    }

    /**
     * Returns the unit step. Default is 1.
     * 
     * @return the unit step.
     */
    public final int getUnitStep() {
        return this.unitStep;
    }

    /**
     * Processes an adjustment event. Event 2000 activates the controller and
     * event 2005 deactivates it; value changes are applied only while active.
     */
    public final void processEvent(final HAdjustmentEvent event) {
        final int id = event.getID();

        // While active, 2001 and 2002 move the value by the unit step, 2003 and 2004 by the block
        // step, and listeners hear of each change after the value is set.
        if (this.active) {
            switch (id) {
            // A second activation while already active changes nothing and notifies nobody.
            case 2000: {
                return;
            }
            case 2001: {
                this.rangeValue.setValue(this.rangeValue.getValue() - this.unitStep);
                this.fireEvent(event);
                return;
            }
            case 2002: {
                this.rangeValue.setValue(this.rangeValue.getValue() + this.unitStep);
                this.fireEvent(event);
                return;
            }
            case 2003: {
                this.rangeValue.setValue(this.rangeValue.getValue() - this.blockStep);
                this.fireEvent(event);
                return;
            }
            case 2004: {
                this.rangeValue.setValue(this.rangeValue.getValue() + this.blockStep);
                this.fireEvent(event);
                return;
            }
            case 2005: {
                this.active = false;
                return;
            }
            // Unknown IDs throw whether or not the controller is active.
            default:
                throw new IllegalArgumentException(
                "HFocusEvent with unknown event ID");
            }
        }

        // While inactive only 2000 has an effect; value events are dropped without notifying
        // listeners.
        switch (id) {
        case 2000: {
            this.active = true;
            return;
        }
        case 2001:
        case 2002:
        case 2003:
        case 2004:
            return;
        case 2005: {
            return;
        }
        default:
            throw new IllegalArgumentException(
            "HFocusEvent with unknown event ID");
        }
    }

    /**
     * Removes an HAdjustment listener.
     */
    public final void removeAdjustmentListener(final HAdjustmentListener l) {
        this.adjustmentListener = HEventMulticaster.remove(
                this.adjustmentListener, l);
    }

    /**
     * Sets the adjustment sound.
     */
    public final void setSound(final HSound sound) {
        this.sound = sound;
    }

    /**
     * Sets the active state. While active, value change events are applied;
     * otherwise they are ignored. Default is false.
     * 
     * @param active
     *            true to apply value change events.
     */
    public final void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Sets the block step. Default is 1. If the blockStep is less than one,
     * the block step shall be set to 1.
     * 
     * @param blockStep
     *            the block increment you want.
     */
    public final void setBlockStep(final int blockStep) {
        // Steps never fall below 1, so 0 or -5 become 1 and every value event moves the value.
        if (blockStep < 1) {
            this.blockStep = 1;
        } else {
            this.blockStep = blockStep;
        }
    }

    /**
     * Sets the primary increment. Default is 1. If the unitStep is less than
     * one, the unit step shall be set to 1.
     * 
     * @param unitStep
     *            the unit increment you want.
     */
    public final void setUnitStep(final int unitStep) {
        if (unitStep < 1) {
            this.unitStep = 1;
        } else {
            this.unitStep = unitStep;
        }
    }

    /**
     * Delivered only when the event source and the range component share the same non-null xlet
     * context; otherwise the event is dropped and logged.
     */
    private void fireEvent(final HAdjustmentEvent event) {
        // Fire event.
        if (this.adjustmentListener == null) {
            return;
        }
        final Component src = (Component) event.getSource();

        if (src == null) {
            return;
        }

        // Validate sourceContext and componentContext
        final MainXletContext sourceContext = HPrivateInterface
                .getComponentXletContext(src);
        final MainXletContext componentContext = HPrivateInterface
                .getComponentXletContext(this.rangeValue);

        // Identity comparison: both components must resolve to the very same context object.
        if ((sourceContext != null) && (sourceContext == componentContext)) {

            final AdjustmentTask task = new AdjustmentTask(event);
			sourceContext.getEventQueue().postEvent(task);
			
        } else {
            Logger2.debug("wrong context, HActionEvent ignored");
        }

    }

    private final class AdjustmentTask implements TrackedEvent {
        private HAdjustmentEvent event = null;

        private final AdjustmentController owner;

        public AdjustmentTask(final HAdjustmentEvent event) {
            super();
            this.owner = AdjustmentController.this;
            this.event = event;
        }

        /**
         * The listener field is read when the task runs, not when it is posted, and the event
         * reference is then cleared.
         */
        public final void callEvent() {
            final HAdjustmentListener listener = this.owner.adjustmentListener;
            if (listener != null) {
                listener.valueChanged(this.event);
            }
            this.event = null;
        }
        
        /**
         * Drops the event reference when the task is discarded without running.
         */
        public final void release(){
            this.event=null;
        }
    }

}
