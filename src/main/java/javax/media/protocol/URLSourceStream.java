/*
 * Wraps a URLConnection's input stream as an InputSourceStream tagged with a content descriptor.
 * The connection is kept so the content length can be asked for later. Because the stream is
 * opened in the constructor, a connection failure surfaces there as IOException.
 */
package javax.media.protocol;

import com.cl.bdj.helper.DebugConfig;

import java.io.IOException;
import java.net.URLConnection;

class URLSourceStream extends InputSourceStream
{
    
    
    public URLSourceStream(URLConnection urlconnection, ContentDescriptor contentdescriptor)
        throws IOException
    {
        super(urlconnection.getInputStream(), contentdescriptor);
        conn = urlconnection;
    }

    
    protected URLConnection conn;
    
    protected static final boolean DEBUG = 0 != DebugConfig.getRetryCount();
    
    /**
     * Returns the length the connection reports, or -1 when it is unknown.
     */
    public long getContentLength()
    {
        long l;
        if((l = conn.getContentLength()) == -1L)
            l = -1L;
        if(DEBUG)
            new StringBuffer().append("return ").append(l).append(" ___").toString();

            return l;
    }
}
