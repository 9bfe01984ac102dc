/*
 * Disc status event for removal, carrying only the object that raised it.
 */
package org.bluray.ti;

public class DiscEjectedEvent extends DiscStatusEvent {
    public DiscEjectedEvent(Object source) {
        super(source);
    }
}
