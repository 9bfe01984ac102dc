/*
 * Describes a disc only through its string identifier, returned by getId.
 */
package org.bluray.ti;

public interface Disc {
    public String getId();
}
