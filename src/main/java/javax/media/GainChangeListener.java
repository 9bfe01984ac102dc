/*
 * Receives each GainChangeEvent from a GainControl it is registered with.
 */
package javax.media;

import java.util.EventListener;

public interface GainChangeListener extends EventListener {

    public void gainChange(GainChangeEvent event);
}
