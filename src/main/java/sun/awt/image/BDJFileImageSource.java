package sun.awt.image;

import com.prinerex.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import sun.io.FileIOFactory;
import sun.util.BDJPlugin;

public class BDJFileImageSource extends BDJImageSource {
  String      path;
  String      mappedPath;
  String      absolutePath;
  
  public BDJFileImageSource(String path) {
    // The read permission is checked on the mapped path before any field is set, so a
    // SecurityException aborts construction.
    String inXletDir = sun.io.FileMapper.getMappedPath(new File(path));
    SecurityManager securityManager = System.getSecurityManager();
    if (securityManager != null)
      securityManager.checkRead(inXletDir);
    this.path = path;
    // A relative path is resolved in the xlet's directory at construction time.
    this.absolutePath = new File(inXletDir).getAbsolutePath();
    this.mappedPath = this.path;

    String remapped;
    // mappedPath keeps the original path when remapPath returns null.
    if ((remapped = BDJPlugin.getInstance().remapPath(new File(this.path), this.path)) != null)
      this.mappedPath = remapped;
  } 
  
  public String getMappedPath() {  
    return mappedPath;
  }
   
  
  public String toString()
  {
    return getClass().getName() + "[path=" + this.path + "]";
  }
  
  protected final boolean checkSecurity(Object context, boolean quiet) {
    return true;
  }
  
  protected ImageDecoder getDecoder() {
    BufferedInputStream stream;
    try
    {
      // The stream opens absolutePath. BDJImageDecoder loads the file by mappedPath instead.
      stream = new BufferedInputStream(FileIOFactory.getInputStream(this.absolutePath));
    }
    catch (IOException e)
    {
       Logger2.printStackTrace(e.getStackTrace());  
       // Callers get a null decoder when the file cannot be opened.
       return null;
    }
    return getDecoder(stream);
  }
}
