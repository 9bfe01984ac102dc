/*
 * Gets each status value as an int, once added through Status.addListener.
 */
package org.bluray.bdplus;

public interface StatusListener {
    public void receive(int status);
}
