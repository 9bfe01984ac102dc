/*
 * Loads a background image from a file name, a byte array or a URL into a DxHelper handle,
 * synchronously through blockingLoad or asynchronously through load. load merges listeners with
 * HEventMulticaster and starts a Loader thread, which calls loadImage and reports the outcome.
 * After each run the loader thread is replaced because a Thread cannot be started twice. loadImage
 * and flush share the object monitor, so a flush cannot interleave with a load in progress. The
 * result is cached in loadStatus until flush resets it.
 */
package org.havi.ui;

import com.cl.bdj.helper.DxHelper;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.prinerex.ResourceReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage {   

    /**
     * -1 means no handle is held; getWidth and getHeight return -1 in that state.
     */
    private int imageId;
    private final String fileName;
    private byte data[];
    private HBackgroundImageListener listener;
    /**
     * Also the monitor that guards listener, so listeners added by load and the notification in
     * Loader.run do not overlap.
     */
    private Thread loaderThread;
    // 0: not loaded, 1: loaded, 2: file not found, 3: I/O error, 4: invalid format
    private int loadStatus;
    // 0: file name, 1: byte array, 2: URL
    private final int sourceType;
    private final URL url;

    private class Loader
        implements Runnable
    {

        /**
         * Reports the result to the merged listener while holding the loaderThread monitor. It
         * then clears the listener and puts a fresh thread in place for a load after flush.
         */
        public void run() {
 	        HBackgroundImageEvent hbackgroundimageevent;
        	int result, result1;
                        
            result = loadImage();
            synchronized( loaderThread ) {
               	result1 = result;
	            if (result1 == 1) {
	                if (listener != null) {
	                    hbackgroundimageevent = new HBackgroundImageEvent(HBackgroundImage.this, result1);
	                    listener.imageLoaded(hbackgroundimageevent);
	                }
	            } else if (listener != null) {	
		            hbackgroundimageevent = new HBackgroundImageEvent(HBackgroundImage.this, result1);
	                listener.imageLoadFailed(hbackgroundimageevent);
	            }
            	listener = null;                            	
   	            loaderThread = new Thread(new Loader(), "Async image loader");
            }
        }
        
        private Loader() {
        }
    }


    /**
     * The array is kept as given, not copied, so changes made by the caller before loading affect
     * what is decoded.
     */
    public HBackgroundImage(byte bytes[]) {
        imageId = -1;
        loaderThread = new Thread(new Loader(), "Async image loader");
        loadStatus = 0;
        sourceType = 1; 
        data = bytes;
        fileName = null;
        url = null;
    }

    public HBackgroundImage(URL url1) {
        imageId = -1;
        loaderThread = new Thread(new Loader(), "Async image loader");
        loadStatus = 0;
        sourceType = 2;
        url = url1;
        fileName = null;
    }

    public HBackgroundImage(String s) {
        imageId = -1;
        loaderThread = new Thread(new Loader(), "Async image loader");
        loadStatus = 0;
        sourceType = 0;
        fileName = s;
        url = null;
    }

    /**
     * Disposes the handle and resets loadStatus to 0, so a later load or blockingLoad decodes the
     * source again.
     */
    public void flush() {
    	synchronized( this ) {
	        if (imageId != -1) {
	            DxHelper.disposeBackgroundImage(imageId);
	            imageId = -1;
	        }
	        loadStatus = 0;
    	}
    }

    public int getHeight() {
        if(imageId == -1) {
        	return -1;
        }
        return DxHelper.getBackgroundImageHeight(imageId);        
    }

    public int getWidth() {
        if(imageId == -1) {
        	return -1;
        }
        return DxHelper.getBackgroundImageWidth(imageId);       
    }

    public void load(HBackgroundImageListener imageListener) {
        // A cached result is reported at once on the caller's thread, and no thread is started.
        if (loadStatus == 1) {
            imageListener.imageLoaded(new HBackgroundImageEvent(this, 1));
            return;
        }
        else if (loadStatus != 0) {
        	imageListener.imageLoadFailed(new HBackgroundImageEvent(this, loadStatus));
            return;
        }

        // If the loader is already running, the new listener joins the pending notification
        // instead of starting a second load.
        synchronized( loaderThread ) {
            listener = HEventMulticaster.add(listener, imageListener);
            if (loaderThread.isAlive()) {
            	return;
            }
            else {
                loaderThread.start();
            }
        }
    }

    /**
     * A non-zero loadStatus is returned as is, so a failed load stays failed until flush.
     */
    private synchronized int loadImage() {
        if( loadStatus == 1 ) {
            return loadStatus;
        }
        else if( loadStatus != 0 ) {
            return loadStatus;
        }

        if( sourceType == 2 || sourceType == 1 ) {
            if( sourceType == 2 ) {
                try {
                    data = ResourceReader.fetchBytes(url);
                    // An empty download is reported as status 3, an I/O error, rather than as an
                    // invalid format.
                    if( data.length <= 0 ) {                        
                        data = null;
                        loadStatus = 3;
                        return loadStatus;
                    }
                } catch( IOException ioexception ) {
                	Logger2.printStackTrace( ioexception.getStackTrace() );
                	loadStatus = 3;
                    return loadStatus;
                }
            }
            
            // The URL and byte-array paths share this step. For a URL, data now holds the fetched
            // bytes.
            boolean flag = true;
            int imageId = -1;

            imageId = DxHelper.allocateHandle();
            flag = DxHelper.getBackgroundImageFromBuffer(imageId, data);
            
            if ( flag ) {          	
            	this.imageId = imageId;
                loadStatus = 1;
            } else {
                loadStatus = 4;
            }
        } else if (sourceType == 0) {
        	int imageId;
        	boolean flag;
        	
        	imageId = DxHelper.allocateHandle();        		
        	flag = DxHelper.getBackgroundImageFromFile( imageId, fileName );
        	
        	if( flag ) {
        		this.imageId = imageId;
        		loadStatus = 1;
        	} else {
	            // A failed file decode is always reported as status 2, file not found, whatever
	            // the cause.
	            loadStatus = 2;
        	}
        } else {
        	Assert.assertTrueMessage(false, "unknown source type");
            loadStatus = 4;
        }
        
        return loadStatus;        
    }

    /**
     * Releases the native handle when the object is garbage collected without an explicit flush.
     */
    protected void finalize()
        throws Throwable
    {
        flush();
    }

    void blockingLoad()
        throws IOException
    {
        // Runs on the caller's thread and notifies no listeners; statuses 0 and 1 return normally,
        // and each failure code maps to its own exception.
        switch( loadImage() ) {        
	        case 2:
	            throw new FileNotFoundException("file not found");
	
	        case 3:
	            throw new IOException("file not found or io error");
	
	        case 4:
	            throw new IllegalArgumentException("invalid image format");

	        default:
	            return;
        }
    }

    int getImageID() {
        return imageId;
    }


}
