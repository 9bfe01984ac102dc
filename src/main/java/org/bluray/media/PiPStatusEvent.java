/*
 * Carries a PiPControl's new boolean status; unlike the other events here, the source is the
 * second argument.
 */
package org.bluray.media;

import java.util.EventObject;

public class PiPStatusEvent extends EventObject {
    private boolean status;

    public PiPStatusEvent(boolean status, PiPControl source) {
        super(source);
        this.status = status;
    }

    public boolean getCurrentStatus() {
        return status;
    }
}
