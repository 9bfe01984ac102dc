/*
 * Reports how loading a background image ended; the id is stored exactly as given and read back
 * through getID.
 */
package org.havi.ui.event;

import java.util.EventObject;

/**
 * The result of loading an HBackgroundImage: the id is 1 when loaded, otherwise the failure
 * status.
 */
public class HBackgroundImageEvent extends EventObject {
    /**
     * FIRST and LAST bound the valid ids, 1 to 4, so a loop from FIRST to LAST visits every
     * outcome. The constructor does not check that an id lies between them.
     */
    public static final int BACKGROUNDIMAGE_FIRST = 1;
    public static final int BACKGROUNDIMAGE_LOADED = 1;
    public static final int BACKGROUNDIMAGE_FILE_NOT_FOUND = 2;
    public static final int BACKGROUNDIMAGE_IOERROR = 3;
    public static final int BACKGROUNDIMAGE_INVALID = 4;
    public static final int BACKGROUNDIMAGE_LAST = 4;

    private int id;

    public HBackgroundImageEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
