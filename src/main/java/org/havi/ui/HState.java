package org.havi.ui;

/**
 * Interaction states of HAVi components. A state is NORMAL_STATE with any of the three state bits
 * added, so the eight states run from 128 to 135. ALL_STATES (7) stands for all of them when
 * content is set.
 */
public interface HState {
    public static final int NORMAL_STATE = 0x80;
    public static final int ALL_STATES = 0x07;
}
