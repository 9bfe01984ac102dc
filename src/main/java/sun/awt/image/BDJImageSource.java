/*
 * Base for image sources that choose a decoder by sniffing the first bytes of their stream: URL
 * sources and GIF data go to the inherited decoder choice, all other data to BDJImageDecoder.
 * BDJFileImageSource and BDJByteArrayImageSource open their stream in getDecoder() and pass it to
 * getDecoder(stream).
 */
package sun.awt.image;

import com.prinerex.Logger2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BDJImageSource extends InputStreamImageSource
{
    protected abstract ImageDecoder getDecoder();
    
    abstract boolean checkSecurity(Object context, boolean quiet);

    protected ImageDecoder getDecoder(InputStream stream) {
      int[] header = new int[4];
      int isGif = 0;
      // Peeking needs mark support, so a plain stream is wrapped first; without it the reset below
      // would fail.
      if (!stream.markSupported())
      {
        stream = new BufferedInputStream(stream);
      }
      try
      {
        // Peek at the first four bytes to detect a "GIF8" signature.
        stream.mark(4);
        // A stream shorter than four bytes yields -1 for the missing reads, which never matches,
        // so it is treated as non-GIF.
        header[0] = stream.read();
        header[1] = stream.read();
        header[2] = stream.read();
        header[3] = stream.read();
        if ((header[0] == 71) && (header[1] == 73) && (header[2] == 70) && (header[3] == 56))
        {
          isGif = 1;
        }
        // Rewinding to the mark lets the chosen decoder still read the header bytes.
        stream.reset();
        stream.mark(-1);
      }
      catch (IOException e)
      {
	 Logger2.error("IO Error on InputStream\n");
	 Logger2.printStackTrace(e.getStackTrace());
        // On a read error no decoder is returned, and callers get null.
        return null;
      }      
      if ((this instanceof BDJURLImageSource) || (isGif != 0))
        return super.getDecoder(stream);
      return new BDJImageDecoder(this, stream); 
    }
}
