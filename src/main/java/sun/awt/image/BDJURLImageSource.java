/*
 * Supplies image data from a URL. Each getDecoder call opens a new stream on the URL and hands it
 * to the inherited stream-based getDecoder, so every decode reads the resource again.
 */
package sun.awt.image;

import com.prinerex.Logger2;

import java.io.IOException;
import java.net.URL;

public class BDJURLImageSource extends BDJImageSource {
  URL url;

  public BDJURLImageSource(URL url) {
    this.url = url;
  }

  public URL getURL() {
    return url;
  }

  final boolean checkSecurity(Object context, boolean quiet) {
    return true;
  }

  protected ImageDecoder getDecoder() {
    try {
      return getDecoder(this.url.openStream());
    } catch (IOException e) {
      Logger2.printStackTrace(e.getStackTrace());
      // Callers get a null decoder when the URL cannot be opened.
      return null;
    }
  }
}
