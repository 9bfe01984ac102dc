/*
 * Base of every data source. It holds the locator and leaves connecting, starting, stopping and
 * the content type to subclasses. Manager sets the locator first, then connects, then reads the
 * type.
 */
package javax.media.protocol;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;

public abstract class DataSource implements Duration
{

    private MediaLocator sourceLocator;

    /**
     * Stored as given, with no check; a later call replaces the locator.
     */
    public void setLocator(MediaLocator source)
    {
        sourceLocator = source;
    }

    public MediaLocator getLocator()
    {
        // Null until setLocator is called.
        return sourceLocator;
    }

    /**
     * The content type may only be known after connect.
     */
    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;
}
