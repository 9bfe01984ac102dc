/*
 * setMatte may refuse a matte by throwing HMatteException; getMatte reads it back.
 */
package org.havi.ui;

/**
 * A component that can carry a matte.
 */
public interface HMatteLayer {
    public void setMatte(HMatte matte) throws HMatteException;

    public HMatte getMatte();
}
