/*
 * Disc status event for insertion, carrying only its source, like its sibling.
 */
package org.bluray.ti;

public class DiscInsertedEvent extends DiscStatusEvent {
    public DiscInsertedEvent(Object source) {
        super(source);
    }
}
