/*
 * Status event that signals availability only by its type and carries no more than its source.
 */
package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * The source is the UserEventRepository whose events changed availability.
 */
public class UserEventAvailableEvent extends ResourceStatusEvent {

	public UserEventAvailableEvent(Object source) {
		super(source);
	}
}
