/*
 * Declares start, stop and query of an image sequence, plus the position, repeat count, delay and
 * play mode settings that shape it.
 */
package org.havi.ui;

/**
 * A component that plays a sequence of images. The delay is in units of 0.1 s.
 */
public interface HAnimateEffect {
    /**
     * Play modes for setPlayMode; REPEAT_INFINITE (-1) is a repeat count, not a mode.
     */
    public static final int PLAY_REPEATING = 1;
    public static final int PLAY_ALTERNATING = 2;
    public static final int REPEAT_INFINITE = -1;

    public void start();

    public void stop();

    public boolean isAnimated();

    public void setPosition(int position);

    public int getPosition();

    public void setRepeatCount(int count);

    public int getRepeatCount();

    /**
     * At 0.1 s per unit, a delay of 5 gives 0.5 s and 10 gives 1 s.
     */
    public void setDelay(int delay);

    public int getDelay();

    public void setPlayMode(int mode);

    public int getPlayMode();
}
