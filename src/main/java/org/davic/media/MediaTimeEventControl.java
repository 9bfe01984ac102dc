/*
 * Registers a listener against a media time; the second form also takes an integer id.
 */
package org.davic.media;

import javax.media.Control;

/**
 * Media times are in nanoseconds.
 */
public interface MediaTimeEventControl extends Control {

	public void notifyWhen(MediaTimeEventListener i, long mediaTime);

	public void notifyWhen(MediaTimeEventListener i, long mediaTime, int id);
}
