/*
 * EventHandler subtype accepted by the postEvent methods of both queues.
 */
package com.event;

public interface TrackedEvent extends EventHandler {

}
