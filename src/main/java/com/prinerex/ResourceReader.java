/*
 * Reads the whole body of a URL into a byte array. fetchBytes opens the connection and picks
 * readSized when a positive content length is reported, or readStream, which grows its output as
 * it reads, when the length is unknown. Both helpers close the input stream before returning.
 */
package com.prinerex;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader
{
    private static byte[] readStream(final InputStream inStream) throws IOException
    {
        final java.io.ByteArrayOutputStream outStream = new java.io.ByteArrayOutputStream();
        final byte[] buffer = new byte[256];

        try
        {
            int bytesRead = -1;
            // Stops on the first read that returns 0 or -1.
            while ((bytesRead = inStream.read(buffer, 0, 256)) > 0)
            {
                outStream.write(buffer, 0, bytesRead);
            }

            final byte outputBytes[] = outStream.toByteArray();
            return outputBytes;
        }
        finally
        {
            try
            {
                outStream.close();
                inStream.close();
            }
            catch (final IOException e)
            {
                Logger2.printStackTrace(e.getStackTrace());
            }
        }
    }

    /**
     * Expects length to be the exact body size; fewer bytes leave the rest of the array zero.
     */
    private static byte[] readSized(final InputStream inStream, int length) throws IOException
    {
        int offset = 0;
        byte[] outputBytes = null;

        try
        {
            outputBytes = new byte[length];
        }
        catch (final OutOfMemoryError e)
        {
            // One retry after a garbage collection; a second OutOfMemoryError reaches the caller.
            System.gc();
            outputBytes = new byte[length];
        }

        // A read error is logged and passed on to the caller.
        try
        {
            int bytesRead;
            // Once length reaches 0 the read asks for zero bytes, returns 0 and ends the loop.
            while ((bytesRead = inStream.read(outputBytes, offset, length)) > 0)
            {
                length -= bytesRead;
                offset += bytesRead;
            }

            return outputBytes;
        }
        catch (final Throwable e)
        {
            Logger2.printStackTrace(e.getStackTrace());
            throw e;
        }
        finally
        {
            try
            {
                inStream.close();
            }
            catch (final IOException e)
            {
                Logger2.printStackTrace(e.getStackTrace());
                // A close failure is logged and the buffer returned, and this return replaces any
                // exception already being thrown.
                return outputBytes;
            }
        }
    }

    public static byte[] fetchBytes(final java.net.URL url) throws IOException {
        InputStream inStream = null;
        final java.net.URLConnection conn = url.openConnection();
        // getContentLength gives -1 when the size is unknown, which sends the read to readStream.
        final int length = conn.getContentLength();
        inStream = conn.getInputStream();
        
        if (inStream != null)
        {
            if (length > 0)
            {
                return readSized(inStream, length);
            }
            else
            {
                return readStream(inStream);
            }
        }

        throw new NullPointerException("Fail to get InputStream from " + java.lang.String.valueOf(url));
    }
}
