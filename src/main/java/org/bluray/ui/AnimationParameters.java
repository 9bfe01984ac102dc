/*
 * Every setting is a public mutable field with no validation; a new instance holds the defaults
 * below, and null means the value is unset.
 */
package org.bluray.ui;

/**
 * Plain holder of animation settings; the defaults are the standard ones.
 */
public class AnimationParameters {
    public int threadPriority = Thread.NORM_PRIORITY;
    public int scaleFactor = 1;
    public int[] repeatCount = null;
    public boolean lockedToVideo = false;
    public FrameAccurateAnimationTimer faaTimer = null;

    public AnimationParameters() {
    }
}
