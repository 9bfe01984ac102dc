/*
 * Status event that marks events as unavailable by its type alone; it carries no more than its
 * source.
 */
package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * The source is the UserEventRepository whose events changed availability.
 */
public class UserEventUnavailableEvent extends ResourceStatusEvent {

	public UserEventUnavailableEvent(Object source) {
		super(source);
	}
}
