/*
 * Receives the MediaSelectEvent that reports how a selection change ended.
 */
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener
{
    public void selectionComplete(MediaSelectEvent event);
}
