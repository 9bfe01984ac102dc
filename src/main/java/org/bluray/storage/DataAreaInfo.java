/*
 * Reports the free and total size of a storage data area, both as int values.
 */
package org.bluray.storage;

public interface DataAreaInfo {
    public int getFree();

    public int getTotal();
}
