/*
 * Serves image bytes held in a slice of a caller's array, given by offset and length, both as a
 * copied array and as a buffered stream for decoding.
 */
package sun.awt.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

public class BDJByteArrayImageSource extends BDJImageSource {
  byte[]  imagedata;
  int     imageoffset;
  int     imagelength;
  
  public BDJByteArrayImageSource(byte[] imagedata)
  {
    // The one-argument form covers the whole array from offset 0.
    this(imagedata, 0, imagedata.length);
  }
  
  public BDJByteArrayImageSource(byte[] imagedata, int imageoffset, int imagelength)
  {
    this.imagedata = imagedata;
    this.imageoffset = imageoffset;
    this.imagelength = imagelength;
  }
  
  public byte[] getImageData()
  {
    byte[] copy = null;
    try
    {
      copy = new byte[this.imagelength];
    }
    catch (OutOfMemoryError e)
    {
      // If allocating the copy runs out of memory, a collection is requested and the allocation is
      // tried once more; a second failure propagates.
      System.gc();
      copy = new byte[this.imagelength];
    }
    System.arraycopy(this.imagedata, this.imageoffset, copy, 0, this.imagelength);
    return copy;
  }
  
  protected ImageDecoder getDecoder()
  {
    // Only the slice is exposed to the decoder, so bytes outside it are never read.
    return getDecoder(new BufferedInputStream(new ByteArrayInputStream(this.imagedata, this.imageoffset, this.imagelength)));
  }
  
  final boolean checkSecurity(Object context, boolean quiet)
  {
    return true;
  }
}
