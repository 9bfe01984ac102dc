/*
 * Names one user operation by its position in the masked table; the UOMaskTableControl is the
 * source.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {
    private int position;

    public UOMaskedEvent(UOMaskTableControl source, int position) {
        super(source);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
