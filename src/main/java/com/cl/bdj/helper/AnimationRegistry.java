/*
 * Keeps a list of FrameAccurateAnimation objects so that all of them can be destroyed in one call.
 * The register, unregister and destroyAll methods all synchronize on the registry instance.
 */
package com.cl.bdj.helper;

import java.util.LinkedList;
import java.util.List;

import org.bluray.ui.FrameAccurateAnimation;

public final class AnimationRegistry
{
	private static boolean disabled = false;
	private List sqEventLs = new LinkedList();
	
	public final synchronized void register(final FrameAccurateAnimation sequenceEvent) {
		this.sqEventLs.add(sequenceEvent);
	}
	
	public final synchronized void destroyAll() {
		// Loops over an array snapshot rather than the list itself, and removes nothing, so the
		// entries stay registered after destroyAll.
		final Object[] array = this.sqEventLs.toArray();
		for (int i = 0; i < array.length; ++i) {
			final FrameAccurateAnimation sequenceEvent = (FrameAccurateAnimation)array[i];
			sequenceEvent.destroy();
		}
	}
	
	public final synchronized void unregister(final FrameAccurateAnimation sequenceEvent) {
		this.sqEventLs.remove(sequenceEvent);
	}
}
