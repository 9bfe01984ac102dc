/*
 * Adds a persistent on/off state to an actionable component, with a separate sound for unsetting.
 */
package org.havi.ui;

/**
 * An actionable component that stays set or unset after it is actioned.
 */
public interface HSwitchable extends HActionable {
    public boolean getSwitchableState();

    public void setSwitchableState(boolean state);

    public void setUnsetActionSound(HSound sound);

    public HSound getUnsetActionSound();
}
