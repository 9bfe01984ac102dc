/*
 * Class with a single constructor and no fields or methods.
 */
package javax.media.protocol;

import java.io.InputStream;

public class InputSourceStream
{

    /**
     * Nothing reads the stream back through this class, so neither argument is kept.
     */
    public InputSourceStream(InputStream s, ContentDescriptor type)
    {
    }
}
