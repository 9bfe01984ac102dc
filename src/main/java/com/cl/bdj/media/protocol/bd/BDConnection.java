package com.cl.bdj.media.protocol.bd;

import com.prinerex.Logger2;
import com.cyritra.signing.CachePaths;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

import javax.media.MediaLocator;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * An act of communication with a source of data.
 */
public final class BDConnection extends URLConnection {  
  private DataSource source = null;

  /**
   * The data source gets the URL's locator here, so connect and getContentType can delegate to it.
   */
  public BDConnection(URL url) {
    super(url);
    this.source = new DataSource();
    this.source.setLocator(new MediaLocator(url));
  }  // public BDConnection(URL url)

  public final void connect() throws IOException {
    source.connect();
  }  // public final void connect() throws IOException

  public final String getContentType() {
    return source.getContentType();
  }

  /**
   * Only jar file items are served, read from their local cache path. Other bd locators throw
   * UnknownServiceException, and an invalid locator is logged and throws IOException.
   */
  public final InputStream getInputStream() throws IOException {
    try {
      BDLocator bdLocator = new BDLocator(super.getURL().toExternalForm());
      if (bdLocator.isJarFileItem() == false) {
        throw new UnknownServiceException("protocol doesn't support input");
      }

      String cachePath = CachePaths.buildCachePath(bdLocator);
      
      InputStream inputStream = new FileInputStream(cachePath);
      return inputStream;
    } catch (InvalidLocatorException locatorException) {
      Logger2.printStackTrace(locatorException.getStackTrace());
      throw new IOException("invalid locator: " + locatorException.getMessage());
    }
  }  // public final InputStream getInputStream() throws IOException
  
}
