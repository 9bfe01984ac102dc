/*
 * Returns a BdStreamHandler only when the protocol name is exactly "bd" and null for any other.
 */
package com.prinerex;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class BdStreamHandlerFactory implements URLStreamHandlerFactory
{
    public final URLStreamHandler createURLStreamHandler(final String protocol)
    {
        // The match is case-sensitive, so "BD" gets null; a null protocol throws
        // NullPointerException.
        if (protocol.equals("bd"))
        {
            return new BdStreamHandler();
        }
        else
        {
            return null;
        }
    }
}
