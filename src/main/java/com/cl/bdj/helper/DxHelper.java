/*
 * Wraps native graphics calls in static Java methods: command submission, image creation, loading
 * and pixel transfer, and font measurement. Most wrappers follow one pattern. Each reads the
 * memory value from MainXletContext.getMemoryLimit(), passes it as the first native argument, and
 * holds the monitor of MainXletContext.getCurrentThreadObject() for the whole native call, so
 * threads that share that object run these calls one at a time. Two counters hand out increasing
 * ints, and a static alias map turns logical font names into platform family names.
 * postImageDataRequest instead runs a native image read on the media event queue and waits for
 * that event.
 */
package com.cl.bdj.helper;

import com.cyvotor.context.MainXletContext;
import com.event.EventQueue;
import com.event.QueuedEvent;
import com.event.LockListener;

import java.awt.image.ColorModel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DxHelper {

    /**
     * Every native below takes the memory value as its first argument; the public wrappers read it
     * just before the call and never cache it.
     */
    private static native void pAddCommand(long xletMemory, int[] command);

    private static native void pCreateNativeImage(long xletMemory, boolean isBack, int hdl, int width, int height);

    private static native void pDisposeBackgroundImage(long xletMemory, int hdl);

    private static native boolean pGetBackgroundImageFromBuffer(long xletMemory, int hdl, byte[] buffer);

    private static native boolean pGetBackgroundImageFromFile(long xletMemory, int hdl, String file);

    private static native int pGetBackgroundImageHeight(long xletMemory, int hdl);

    private static native int pGetBackgroundImageWidth(long xletMemory, int hdl);

    private static native int[] pGetFontMetrics(long xletMemory, String name, int style, int height, boolean fractionalMetrics, boolean antialiasing, int compression);

    private static native boolean pGetImageData(long xletMemory, int hdl, int x, int y, int width, int height, int pixelData, int bufSize, int[] val);

    private static native int pGetImageHeight(long xletMemory, int hdl);

    private static native int pGetImageWidth(long xletMemory, int hdl);

    private static native int pGetStringWidth(long xletMemory, String txt, String name, int style, int height, boolean fractionalMetrics, boolean antialiasing, int compression);

    private static native boolean pGetStaticImageFromBuffer(long xletMemory, int hdl, byte[] buffer);

    private static native boolean pGetStaticImageFromFile(long xletMemory, int hdl, String file);

    private static native void pImageCompleteLoadBuffer(long xletMemory, int hdl, boolean isBack);

    private static native boolean pSetImageData(long xletMemory, int hdl, int x, int y, int width, int height, int pixelData, int bufSize, int[] val);

    private static native void pSetColorModelBytePixels(long xletMemory, int hdl, int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize);

    private static native void pSetColorModelIntPixels(long xletMemory, int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize);

    private static native void pSetDirectColorModelPixels(long xletMemory, int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize, int size);

    private static native void pSetIndexColorModelBytePixels(long xletMemory, int hdl, int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize);

    private static native void pSetIndexColorModelIntPixels(long xletMemory, int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize);

    /**
     * allocateHandle returns this value and then increments it, so the first call returns 0 and
     * the second returns 1. There is no bound check: after Integer.MAX_VALUE the next value wraps
     * to Integer.MIN_VALUE.
     */
    private static int nextHandle = 0;

    /**
     * Separate from nextHandle, so a slot number and a handle number can be equal; allocateSlot
     * follows the same return-then-increment rule.
     */
    private static int nextSlot = 0;

    /**
     * Keys are matched exactly and case-sensitively, and values are family names; the map itself
     * has no locking, unlike the counters.
     */
    private static Map fontAliases = new HashMap();

    /**
     * Maps logical font names to the platform font families.
     */
    static {
        // Three keys share one family; setDefaultFontFamily later overwrites only sansserif,
        // dialog and default, so serif, monospaced and dialoginput keep these starting values.
        fontAliases.put("serif", "Times");
        fontAliases.put("sansserif", "Arial");
        fontAliases.put("monospaced", "Courier New");
        fontAliases.put("dialog", "Times");
        fontAliases.put("dialoginput", "Courier New");
        fontAliases.put("default", "Times");
    }

    /**
     * The method is static synchronized, so it takes the class monitor first and then the
     * per-thread object. sendDefaultCommand re-enters this lock, which Java allows.
     */
    public static synchronized void addCommand(int[] command) {
        // The memory value is read before entering the per-thread lock, the same order every
        // wrapper here uses.
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pAddCommand(xletMemory, command);
        }
    }

    /**
     * isBack is passed through unchanged; completeLoadBuffer takes the same flag for the same
     * handle.
     */
    public static void createNativeImage(boolean isBack, int hdl, int width, int height) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pCreateNativeImage(xletMemory, isBack, hdl, width, height);
        }
    }

    public static void disposeBackgroundImage(int hdl) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pDisposeBackgroundImage(xletMemory, hdl);
        }
    }

    /**
     * Returns the native success flag as is; the buffer array is handed straight to native code.
     */
    public static boolean getBackgroundImageFromBuffer(int hdl, byte[] buffer) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean na;
        synchronized (currentThreadObject) {
            na = pGetBackgroundImageFromBuffer(xletMemory, hdl, buffer);
        }
        return na;
    }

    public static boolean getBackgroundImageFromFile(int hdl, String file) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean na;
        synchronized (currentThreadObject) {
            na = pGetBackgroundImageFromFile(xletMemory, hdl, file);
        }
        return na;
    }

    public static int getBackgroundImageHeight(int hdl) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int na;
        synchronized (currentThreadObject) {
            na = pGetBackgroundImageHeight(xletMemory, hdl);
        }
        return na;
    }

    public static int getBackgroundImageWidth(int hdl) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int na;
        synchronized (currentThreadObject) {
            na = pGetBackgroundImageWidth(xletMemory, hdl);
        }
        return na;
    }

    /**
     * The sink is a single eager instance whose pushCommand calls addCommand, so pushing through
     * it gives the same locking and result as calling addCommand directly.
     */
    public static CommandSink getCommandSink() {
        return DefaultCommandSink.getInstance();
    }

    /**
     * The int array comes straight from the native call, which runs under the per-thread lock;
     * this method neither copies nor checks it.
     */
    public static int[] getFontMetrics(String name, int style, int height, boolean fractionalMetrics, boolean antialiasing, int compression) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int[] na;
        synchronized (currentThreadObject) {
            na = pGetFontMetrics(xletMemory, name, style, height, false, false, 100);
        }
        return na;
    }

    /**
     * Unknown names come back unchanged. Tracing the map: "serif" returns "Times", but "Serif"
     * misses the lowercase key and returns "Serif". A null name returns null unless a null key was
     * added through setFontAlias.
     */
    public static String resolveFontName(String name) {
        if (fontAliases.containsKey(name)) {
            name = (String) fontAliases.get(name);
        }
        return name;
    }

    /**
     * All arguments are final because the anonymous LockListener captures them. The caller posts
     * the listener and then calls awaitDone(0L) on the returned event, so the native read runs
     * from the media queue's callEvent rather than on the caller's thread.
     */
    public static boolean postImageDataRequest(final int hdl, final int x, final int y, final int width, final int height, final int pixelData, final int bufSize, final int[] val) {
        // The memory value is read here on the calling thread, so the queued read uses the
        // caller's value and not one looked up on the queue thread.
        final long xletMemory = MainXletContext.getMemoryLimit();
        QueuedEvent queuedEvent = EventQueue.postToMediaQueue(new LockListener() {

            public final void callEvent() {
                // getImageData takes no per-thread lock, unlike the other wrappers; the queue
                // thread makes the call.
                DxHelper.getImageData(xletMemory, hdl, x, y, width, height, pixelData, bufSize, val);
            }

            // The listener holds no resources, so release has nothing to do.
            public final void release() {
            }
        });
        queuedEvent.awaitDone(0L);
        return true;
    }

    public static int getImageHeight(int hdl) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int na;
        synchronized (currentThreadObject) {
            na = pGetImageHeight(xletMemory, hdl);
        }
        return na;
    }

    public static int getImageWidth(int hdl) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int na;
        synchronized (currentThreadObject) {
            na = pGetImageWidth(xletMemory, hdl);
        }
        return na;
    }

    /**
     * Static synchronized, so two threads never get the same handle (wrap-around aside).
     */
    public static synchronized int allocateHandle() {
        return nextHandle++;
    }

    public static synchronized int allocateSlot() {
        return nextSlot++;
    }

    public static boolean getStaticImageFromBuffer(int hdl, byte[] buffer) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean na;
        synchronized (currentThreadObject) {
            na = pGetStaticImageFromBuffer(xletMemory, hdl, buffer);
        }
        return na;
    }

    public static boolean getStaticImageFromFile(int hdl, String file) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean na;
        synchronized (currentThreadObject) {
            na = pGetStaticImageFromFile(xletMemory, hdl, file);
        }
        return na;
    }

    public static int getStringWidth(String text, String name, int style, int height, boolean fractionalMetrics, boolean antialiasing, int compression) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int na;
        synchronized (currentThreadObject) {
            na = pGetStringWidth(xletMemory, text, name, style, height, false, false, 100);
        }
        return na;
    }

    /**
     * Takes the same handle and isBack flag used by createNativeImage.
     */
    public static void completeLoadBuffer(int hdl, boolean isBack) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pImageCompleteLoadBuffer(xletMemory, hdl, isBack);
        }
    }

    /**
     * Builds the family list from the alias keys, not the values. Each key is cut at its first
     * '.', or kept whole when it has none, and duplicates are dropped. Example: keys "serif" and
     * "serif.bold" both yield "serif", which appears once. Order follows HashMap iteration, not
     * insertion, and the Vector.contains check makes the loop quadratic in the key count.
     */
    public static String[] getFontFamilies() {
        Vector vector = new Vector();
        Iterator it = fontAliases.keySet().iterator();
        while (it.hasNext()) {
            String fontEntry = (String) it.next();
            int pos = fontEntry.indexOf('.');
            if (pos == -1) {
                pos = fontEntry.length();
            }
            fontEntry = fontEntry.substring(0, pos);
            if (!vector.contains(fontEntry)) {
                vector.add(fontEntry);
            }
        }
        String[] result = new String[vector.size()];
        // toArray returns Object[], so the elements are copied into a String[] of the same size to
        // give the declared return type.
        System.arraycopy(vector.toArray(), 0, result, 0, result.length);
        return result;
    }

    public static void setColorModelBytePixels(int hdl, int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetColorModelBytePixels(xletMemory, hdl, x, y, width, height, model, pixels, off, scansize);
        }
    }

    public static void setColorModelIntPixels(int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetColorModelIntPixels(xletMemory, hdl, x, y, width, height, model, pixels, off, scansize);
        }
    }

    /**
     * Rebinds the three keys listed here to one family. After setDefaultFontFamily("X"),
     * resolveFontName("dialog") returns "X", while "serif" still resolves to its earlier value.
     */
    public static void setDefaultFontFamily(String name) {
        setFontAlias("sansserif", name);
        setFontAlias("dialog", name);
        setFontAlias("default", name);
    }

    public static void setDirectColorModelPixels(int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize, int size) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetDirectColorModelPixels(xletMemory, hdl, x, y, width, height, model, pixels, off, scansize, size);
        }
    }

    /**
     * put replaces any earlier family for the same key; a new key also shows up, cut at its first
     * '.', in getFontFamilies.
     */
    public static void setFontAlias(String name, String family) {
        fontAliases.put(name, family);
    }

    public static boolean setImageData(int hdl, int x, int y, int width, int height, int pixelData, int bufSize, int[] val) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        boolean na;
        synchronized (currentThreadObject) {
            na = pSetImageData(xletMemory, hdl, x, y, width, height, pixelData, bufSize, val);
        }
        return na;
    }

    public static void setIndexColorModelBytePixels(int hdl, int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetIndexColorModelBytePixels(xletMemory, hdl, x, y, width, height, model, pixels, off, scansize);
        }
    }

    public static void setIndexColorModelIntPixels(int hdl, int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetIndexColorModelIntPixels(xletMemory, hdl, x, y, width, height, model, pixels, off, scansize);
        }
    }

    /**
     * Sends a one-element command through addCommand; the synchronized modifier takes the class
     * lock that addCommand re-enters.
     */
    public static synchronized void sendDefaultCommand() {
        addCommand(new int[] { 5 });
    }

    /**
     * Package-private and lock-free; postImageDataRequest reaches it through the queued listener,
     * passing the memory value it captured earlier.
     */
    static boolean getImageData(long xletMemory, int hdl, int x, int y, int width, int height, int pixelData, int bufSize, int[] val) {
        return pGetImageData(xletMemory, hdl, x, y, width, height, pixelData, bufSize, val);
    }

    /**
     * The only implementation here is DefaultCommandSink, which getCommandSink returns.
     */
    public interface CommandSink {

        public void pushCommand(int[] command);
    }

    /**
     * An eagerly created singleton with a private constructor, so getInstance always returns the
     * one object built at class load.
     */
    private static final class DefaultCommandSink implements CommandSink {

        private static DefaultCommandSink instance = new DefaultCommandSink();

        public static DefaultCommandSink getInstance() {
            return instance;
        }

        public final void pushCommand(int[] command) {
            addCommand(command);
        }

        private DefaultCommandSink() {
        }
    }
}
