/*
 * Called by TVTimerSpec.notifyListeners, once for each time it was added.
 */
package javax.tv.util;

import java.util.EventListener;

public interface TVTimerWentOffListener extends EventListener
{
    public void timerWentOff(TVTimerWentOffEvent event);
}
