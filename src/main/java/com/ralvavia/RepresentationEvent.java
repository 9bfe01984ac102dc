/*
 * Extends HEventRepresentation with an integer id fixed at construction and read through
 * getRepresentationId, and exposes setString and setType as public final methods that pass
 * straight to the superclass.
 */
package com.ralvavia;

import org.havi.ui.event.HEventRepresentation;

public final class RepresentationEvent extends HEventRepresentation {
    private int representationId = -1;

    public RepresentationEvent(final int representationId) {
        super();
        this.representationId = representationId;
    }
    
    
    
    public final int getRepresentationId() {
        return this.representationId;
    }

    
    public final void setString(String s) {
        super.setString(s);
    }
    
    public final void setType(int type) {
    	super.setType(type);
    }
}
