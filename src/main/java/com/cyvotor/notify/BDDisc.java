package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;

import org.bluray.ti.Disc;

/**
 * Represents a specific BD disc container for Title objects.
 */
public final class BDDisc implements Disc {

    private String discId = null;


    public BDDisc() {
        // Read once at construction, so a later change of disc is not reflected in getId.
        this.discId = BDJTitleInfoHelper.getCurrentDiscId();
    }

    /*
     * Returns a string identifying a disc.
     *
     * @return A string identifying a disc.
     */
    public String getId() {
        return this.discId;
    }

}// end-class
