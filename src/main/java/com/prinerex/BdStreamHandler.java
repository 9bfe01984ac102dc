/*
 * Serves URL connections for the handler's protocol: each call to openConnection wraps the
 * requested URL in a new BDConnection.
 */
package com.prinerex;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import com.cl.bdj.media.protocol.bd.BDConnection;

public final class BdStreamHandler extends URLStreamHandler
{
    public BdStreamHandler()
    {
    }

    /**
     * Nothing is cached, so a second open of the same URL gets its own BDConnection.
     */
    protected final URLConnection openConnection(final URL url) throws IOException
    {
        return new BDConnection(url);
    }
}
