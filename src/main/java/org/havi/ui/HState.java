/*
 * Builds every state from NORMAL_STATE (0x80) and three single-bit flags, so a state's flags are
 * tested with a mask, e.g. (state & FOCUSED_STATE_BIT) != 0.
 */
package org.havi.ui;

/**
 * Interaction states of HAVi components. A state is NORMAL_STATE with any of the three state bits
 * added, so the eight states run from 128 to 135. ALL_STATES (7) stands for all of them when
 * content is set.
 */
public interface HState {
    public static final int FOCUSED_STATE_BIT = 0x01;
    public static final int ACTIONED_STATE_BIT = 0x02;
    public static final int DISABLED_STATE_BIT = 0x04;

    public static final int NORMAL_STATE = 0x80;
    /**
     * Worked values: FOCUSED_STATE is 129, ACTIONED_STATE 130 and DISABLED_STATE 132, and
     * DISABLED_ACTIONED_FOCUSED_STATE is 128 + 4 + 2 + 1 = 135.
     */
    public static final int FOCUSED_STATE = NORMAL_STATE | FOCUSED_STATE_BIT;
    public static final int ACTIONED_STATE = NORMAL_STATE | ACTIONED_STATE_BIT;
    public static final int ACTIONED_FOCUSED_STATE = ACTIONED_STATE | FOCUSED_STATE_BIT;
    public static final int DISABLED_STATE = NORMAL_STATE | DISABLED_STATE_BIT;
    public static final int DISABLED_FOCUSED_STATE = DISABLED_STATE | FOCUSED_STATE_BIT;
    public static final int DISABLED_ACTIONED_STATE = DISABLED_STATE | ACTIONED_STATE_BIT;
    public static final int DISABLED_ACTIONED_FOCUSED_STATE = DISABLED_ACTIONED_STATE | FOCUSED_STATE_BIT;

    public static final int FIRST_STATE = NORMAL_STATE;
    public static final int LAST_STATE = DISABLED_ACTIONED_FOCUSED_STATE;
    /**
     * Equals the three flag bits together; at 7 it lies below 128, so it can never be mistaken for
     * a real state.
     */
    public static final int ALL_STATES = 0x07;
}
