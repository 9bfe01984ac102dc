/*
 * Keeps an image's size, load status and observer list in step with a native pixel surface that
 * DxHelper reaches through the integer imageID. Production is lazy. A query such as
 * getWidth(observer), getProperty or prepareImage registers its observer and calls
 * startProduction, which asks the producer exactly once. The producer then calls back
 * setDimensions, setProperties, setPixels and imageComplete on this object. Each callback records
 * its result under the object lock, then calls update, which ORs flags into status and notifies a
 * snapshot of the observers outside the lock.
 */
package java.awt;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Java side of a native DxHelper image surface, named by imageID. An image made from an
 * ImageProducer is that producer's consumer: BDJImageDecoder hands over a surface it has already
 * loaded through the "imageID" property, any other producer's pixels are copied into a new
 * surface. Pixel reads and writes go to the native surface.
 */
public class BDJImage extends Image implements ImageConsumer {
    static final boolean DEBUG = DebugConfig.isEnabled();

    /** -1 until a surface is known. */
    int imageID = -1;
    /**
     * width and height stay -1 until a constructor or setDimensions sets them; the observer
     * getters read a negative value as not yet known and start production.
     */
    int width = -1;
    int height = -1;

    /**
     * Null for images made by the size or copy constructors, so startProduction returns at once
     * for them.
     */
    private ImageProducer source;
    private Hashtable properties;
    /**
     * ImageObserver flag bits, set whole by a constructor or ORed in by update; no shown code ever
     * clears a bit.
     */
    private int status;
    /**
     * Set once under the lock, so that concurrent callers of startProduction reach the producer
     * only once.
     */
    private boolean started;
    /**
     * True once surface() has allocated a native image for incoming pixels; imageComplete only
     * finishes the load buffer when this is set.
     */
    private boolean ownSurface;
    /**
     * Holds no duplicates, since addObserver checks contains; an entry is dropped when its
     * imageUpdate returns false.
     */
    private Vector observers = new Vector();

    /** A new, complete surface of the given size. The caller creates the native image. */
    BDJImage(int w, int h) {
        imageID = DxHelper.allocateSlot();
        width = w;
        height = h;
        // Complete from the start, so isComplete is true and prepareImage and getStatus never
        // register observers or start production.
        status = ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS;
    }

    /** Shares the surface of src. */
    BDJImage(BDJImage src) {
        // Copies only the id, size and status, so both images write to the same native pixels;
        // source stays null and observers start empty, so this copy is never produced.
        imageID = src.imageID;
        width = src.width;
        height = src.height;
        status = src.status;
    }

    BDJImage(ImageProducer producer) {
        this(producer, false);
    }

    /** With invalidData the image is in error from the start and is never produced. */
    BDJImage(ImageProducer producer, boolean invalidData) {
        source = producer;
        if (invalidData) {
            status = ImageObserver.ERROR | ImageObserver.ABORT;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(ImageObserver observer) {
        // A negative width means it is not yet known: the call returns -1 and the observer learns
        // the size later through imageUpdate with WIDTH.
        if (width < 0) {
            addObserver(observer);
            startProduction();
        }
        return width;
    }

    public int getHeight(ImageObserver observer) {
        if (height < 0) {
            addObserver(observer);
            startProduction();
        }
        return height;
    }

    public ImageProducer getSource() {
        return source;
    }

    public Graphics getGraphics() {
        throw new UnsupportedOperationException("getGraphics() not valid for images created with createImage(producer)");
    }

    public Object getProperty(String name, ImageObserver observer) {
        // properties stays null until the producer calls setProperties, so an early call returns
        // null rather than UndefinedProperty and starts production; a name missing from a known
        // table gives UndefinedProperty.
        if (properties == null) {
            addObserver(observer);
            startProduction();
            return null;
        }
        Object value = properties.get(name);
        return value == null ? UndefinedProperty : value;
    }

    public int getRGB(int x, int y) {
        // Reads a 1x1 block with scansize 1 into a one-element array.
        int[] pixel = new int[1];
        getRGB(x, y, 1, 1, pixel, 0, 1);
        return pixel[0];
    }

    /**
     * Reads w*h ARGB pixels from the surface into pixels, row r starting at offset + r*scansize.
     * The native fills packed rows (format 0, w*h values); rows are placed here.
     */
    public int[] getRGB(int x, int y, int w, int h, int pixels[], int offset, int scansize) {
        // With no array given, one is sized to hold every row at its offset; offset 0, h 3 and
        // scansize 10 give 30 ints.
        if (pixels == null) {
            pixels = new int[offset + h * scansize];
        }
        // Rows come back packed, w ints apart; for w 4 and h 2, row 1 starts at index 4 here and
        // at offset + scansize in pixels.
        int[] rows = new int[w * h];
        DxHelper.postImageDataRequest(imageID, x, y, w, h, 0, rows.length, rows);
        for (int r = 0; r < h; r++) {
            System.arraycopy(rows, r * w, pixels, offset + r * scansize, w);
        }
        return pixels;
    }

    public void setRGB(int x, int y, int argbpixel) {
        setRGB(x, y, 1, 1, new int[] { argbpixel }, 0, 1);
    }

    public void setRGB(int x, int y, int w, int h, int pixels[], int offset, int scansize) {
        // Reverses getRGB: rows are packed w ints apart before one native write, so any stride
        // padding in pixels is not sent.
        int[] rows = new int[w * h];
        for (int r = 0; r < h; r++) {
            System.arraycopy(pixels, offset + r * scansize, rows, r * w, w);
        }
        DxHelper.setImageData(imageID, x, y, w, h, 0, rows.length, rows);
    }

    synchronized int getStatus(ImageObserver observer) {
        // An observer is only kept while none of ALLBITS, FRAMEBITS or ERROR is set; the status is
        // returned either way.
        if ((status & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS | ImageObserver.ERROR)) == 0) {
            addObserver(observer);
        }
        return status;
    }

    boolean prepareImage(int w, int h, ImageObserver observer) {
        // For a producer-backed image this is usually false at first; the observer is told when
        // imageComplete sets ALLBITS or FRAMEBITS.
        if (!isComplete()) {
            addObserver(observer);
            startProduction();
        }
        return isComplete();
    }

    synchronized boolean isComplete() {
        // FRAMEBITS counts as complete, so a multi-frame producer makes the image complete after
        // its first frame.
        return (status & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0;
    }

    synchronized void addObserver(ImageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.addElement(observer);
        }
    }

    /** Asks the producer once for the image; an image in error is not produced. */
    void startProduction() {
        // The check and the flag are set under the lock, but the producer is called outside it, so
        // its callbacks into the synchronized consumer methods do not wait on a lock held here.
        synchronized (this) {
            // An image in error, as with invalidData, or one without a producer returns here
            // without asking anything.
            if (started || source == null || (status & ImageObserver.ERROR) != 0) {
                return;
            }
            started = true;
        }
        source.startProduction(this);
    }

    /*
     * Methods from ImageConsumer:
     */

    public void setDimensions(int w, int h) {
        synchronized (this) {
            width = w;
            height = h;
        }
        // The size is stored before update, so observers receive the new w and h in imageUpdate.
        update(ImageObserver.WIDTH | ImageObserver.HEIGHT);
    }

    public void setProperties(Hashtable props) {
        synchronized (this) {
            properties = props;
            // Only an Integer value replaces imageID. A later setPixels still allocates its own
            // surface, because surface() checks ownSurface and not the id.
            Object id = props.get("imageID");
            if (id instanceof Integer) {
                imageID = ((Integer) id).intValue();
            }
        }
        update(ImageObserver.PROPERTIES);
    }

    /**
     * Each setPixels call passes its own model, so the one announced here is not kept.
     */
    public void setColorModel(ColorModel model) {
    }

    public void setHints(int hintflags) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
        // Allocates the native surface on the first call, sized from setDimensions; before that
        // call, width and height would still be -1.
        int id = surface();
        // Index models take their own native path; every other model takes the general byte path.
        if (model instanceof IndexColorModel) {
            DxHelper.setIndexColorModelBytePixels(id, x, y, w, h, model, pixels, off, scansize);
        } else {
            DxHelper.setColorModelBytePixels(id, x, y, w, h, model, pixels, off, scansize);
        }
        update(ImageObserver.SOMEBITS);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
        int id = surface();
        if (model instanceof IndexColorModel) {
            DxHelper.setIndexColorModelIntPixels(id, x, y, w, h, model, pixels, off, scansize);
        } else if (model instanceof DirectColorModel) {
            DxHelper.setDirectColorModelPixels(id, x, y, w, h, model, pixels, off, scansize, pixels.length);
        } else {
            DxHelper.setColorModelIntPixels(id, x, y, w, h, model, pixels, off, scansize);
        }
        update(ImageObserver.SOMEBITS);
    }

    public void imageComplete(int imageStatus) {
        int flags;
        synchronized (this) {
            // IMAGEERROR maps to ERROR|ABORT, IMAGEABORTED to ABORT alone and SINGLEFRAMEDONE to
            // FRAMEBITS; any other status, such as STATICIMAGEDONE, maps to ALLBITS.
            if (imageStatus == IMAGEERROR) {
                flags = ImageObserver.ERROR | ImageObserver.ABORT;
            } else if (imageStatus == IMAGEABORTED) {
                flags = ImageObserver.ABORT;
            } else if (imageStatus == SINGLEFRAMEDONE) {
                flags = ImageObserver.FRAMEBITS;
            } else {
                flags = ImageObserver.ALLBITS;
            }
            // The buffer is finished for every outcome but a plain abort, including an error, and
            // only if this image allocated it; a surface received through properties is left
            // alone.
            if (ownSurface && flags != ImageObserver.ABORT) {
                DxHelper.completeLoadBuffer(imageID, false);
            }
        }
        // After a single frame the producer may send more frames, so the consumer stays
        // registered; every other outcome detaches it.
        if (imageStatus != SINGLEFRAMEDONE) {
            source.removeConsumer(this);
        }
        update(flags);
    }

    /** The surface pixels are copied into, created at the first pixels. */
    private synchronized int surface() {
        // Runs under the lock, so two concurrent setPixels calls create one surface and not two.
        if (!ownSurface) {
            ownSurface = true;
            imageID = DxHelper.allocateSlot();
            DxHelper.createNativeImage(false, imageID, width, height);
        }
        return imageID;
    }

    /** Adds flags to the status and tells the observers; an observer that returns false is dropped. */
    private void update(int flags) {
        Object[] list;
        int w, h;
        synchronized (this) {
            // Copying the list lets observers be called without holding this image's lock; removal
            // goes straight to the Vector, which locks itself.
            status |= flags;
            list = observers.toArray();
            w = width;
            h = height;
        }
        for (int i = 0; i < list.length; i++) {
            ImageObserver observer = (ImageObserver) list[i];
            // Each update reports the whole image, 0,0 to w,h, as the area, whatever region the
            // pixels covered.
            if (!observer.imageUpdate(this, flags, 0, 0, w, h)) {
                observers.removeElement(observer);
            }
        }
    }
}
