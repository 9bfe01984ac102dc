/*
 * Gives code outside the BDJ image classes a way into their internals: it creates offscreen images
 * and graphics bound to a DxHelper command sink, and finds the BDJImage behind an Image so its ID
 * can be read. The static initializer looks up two private fields once, inside the security
 * manager's middleware section. The getBDJImage overloads then use those fields to unwrap a
 * DVBBufferedImage to its BufferedImage, and a BufferedImage to its peer. Calling init runs that
 * initializer ahead of first use.
 */
package java.awt;

import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.Logger2;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.dvb.ui.DVBBufferedImage;

public class BDJBackdoor {
    private static Field peerField;
    private static Field bufferedImageField;
    public static Image createDynamicImage(int width, int height) {
        return new BDJOffscreenImage(width, height, null);
    }

    /**
     * The cast requires an image that is a BDJOffscreenImage, such as one from createDynamicImage;
     * any other Image throws ClassCastException.
     */
    public static Graphics createSFAAGraphics(Image image, DxHelper.CommandSink sink) {
        return new BDJGraphics((BDJOffscreenImage) image, sink);
    }

    /**
     * 获取image的ID。无法取得BDJImage时返回-1
     * 
     * @param image
     */
    public static int getImageID(Image image) {
        // A null or unknown image makes getBDJImage throw IllegalArgumentException, so -1 is
        // returned only when unwrapping yields null.
        BDJImage bdjImage = getBDJImage(image);
        if (bdjImage != null) {
            return bdjImage.imageID;
        }
        return -1;
    }
    /**
     * The body is empty, but invoking a static method triggers class initialization, which runs
     * the static block below if it has not run yet.
     */
    public static void init() {
    }
    
    static {
        try {
            // The lookups run between enterMiddleWare and leaveMiddleWare, and the finally block
            // makes the leave call happen even when a lookup throws.
            BDJSecurityManager.getInstance().enterMiddleWare();
            Class imageClass =Class.forName("java.awt.BDJBufferedImage");
            Class dvbBufferedImageClass =Class.forName("org.dvb.ui.DVBBufferedImage");
            // BDJBufferedImage keeps its BDJImage in the private field peer; DVBBufferedImage wraps a
            // BufferedImage in m_bufferedImage.
            peerField = imageClass.getDeclaredField("peer");
            bufferedImageField = dvbBufferedImageClass.getDeclaredField("m_bufferedImage");
            // setAccessible lets Field.get read these private fields from this package.
            peerField.setAccessible(true);
            bufferedImageField.setAccessible(true);
        } catch (ClassNotFoundException e) {
            // Failures are only logged, so the affected field stays null and a later get on it
            // throws NullPointerException, which the getters do not catch.
            Logger2.printStackTrace(e.getStackTrace());
        } catch (SecurityException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (NoSuchFieldException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } finally{
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }
    }
    
    
    /**
     * 取得image中的BDJImage
     * 
     * @param image JDK的image对象
     */
    static BDJImage getBDJImage(final Image image) {
        BDJImage rt=null;
        // An image that is already a BDJImage is returned as is; null matches no instanceof test
        // and ends in the exception.
        if(image instanceof BDJImage){
            rt=(BDJImage) image;
        }else if(image instanceof BufferedImage){
            // The cast selects the BufferedImage overload instead of recursing into this method.
            rt=getBDJImage((BufferedImage) image);
        }else if(image instanceof DVBBufferedImage){
            rt=getBDJImage((DVBBufferedImage) image);
        }else{
            throw new IllegalArgumentException("Unkown Image: "+image);
        }
        return rt;
    }
    
    static BDJImage getBDJImage(final BufferedImage image) {
        try {
            // The peer field belongs to BDJBufferedImage, so any other BufferedImage makes get
            // throw IllegalArgumentException, which is logged and gives null.
            return (BDJImage) peerField.get(image);
        } catch (IllegalArgumentException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (IllegalAccessException e) {
            Logger2.printStackTrace(e.getStackTrace());
        }
        return null;
    }
    
    static BDJImage getBDJImage(final DVBBufferedImage image) {
        try {
            // Two reflective reads: first the wrapped BufferedImage, then its peer through the
            // BufferedImage overload.
            return getBDJImage((BufferedImage) bufferedImageField.get(image));
        } catch (IllegalArgumentException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (IllegalAccessException e) {
            Logger2.printStackTrace(e.getStackTrace());
        }
        return null;
    }
    
}
