/*
 * Adds its own start, stop, pause, resume and elapsed time to a PiPControl.
 */
package org.bluray.media;

import javax.media.Time;

public interface AsynchronousPiPControl extends PiPControl {
    public void start();

    public void stop();

    public void pause();

    public boolean resume();

    public Time getElapsedTime();
}
