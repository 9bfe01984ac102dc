/*
 * A navigable component whose value changes in unit and block steps. It pairs each setting with
 * its getter: the two step sizes, adjustment listeners, an adjustment sound and the adjust mode
 * flag. processHAdjustmentEvent is where adjustment events arrive.
 */
package org.havi.ui;

import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;

/**
 * A navigable component whose value is moved by unit and block steps while it is in adjust mode.
 */
public interface HAdjustmentValue extends HNavigable {
    /**
     * Unit and block steps are independent settings, each read back by its own getter.
     */
    public void setUnitIncrement(int increment);

    public int getUnitIncrement();

    public void setBlockIncrement(int increment);

    public int getBlockIncrement();

    public void addAdjustmentListener(HAdjustmentListener l);

    public void removeAdjustmentListener(HAdjustmentListener l);

    public void setAdjustmentSound(HSound sound);

    public HSound getAdjustmentSound();

    public boolean getAdjustMode();

    public void setAdjustMode(boolean adjust);

    public void processHAdjustmentEvent(HAdjustmentEvent evt);
}
