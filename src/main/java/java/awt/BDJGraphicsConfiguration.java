/*
 * Describes the one BDJ screen configuration: fixed 1920 by 1080 bounds, the default ARGB color
 * model for every transparency, and identity transforms. Compatible images are new
 * BDJOffscreenImage objects wrapped in a BDJBufferedImage. That wrapper is built through a
 * constructor that the static block looks up by reflection inside the middleware section. When
 * construction fails, the error is logged and null is returned.
 */
package java.awt;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.Logger2;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class BDJGraphicsConfiguration extends GraphicsConfiguration {
    private static final boolean traceGraphicCommand = DebugConfig.isTraceGraphicCommand();
    static Constructor bufferedImageConstructor;
    static {
        try {
            BDJSecurityManager.getInstance().enterMiddleWare();
            Class imageClass =Class.forName("java.awt.BDJBufferedImage");
            // createBufferedImageObject passes one BDJImage argument, so the first declared
            // constructor must accept exactly that.
            bufferedImageConstructor = imageClass.getDeclaredConstructors()[0];
            bufferedImageConstructor.setAccessible(true);
        } catch (Throwable e) {
            Logger2.printStackTrace(e.getStackTrace());
        } finally{
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }
    }
    
    static BufferedImage createBufferedImageObject(BDJImage image) {
        try {
            // Each checked reflection failure is logged and yields null; if the lookup failed, the
            // null constructor throws NullPointerException instead.
            return (BufferedImage) bufferedImageConstructor.newInstance(image);
        } catch (IllegalArgumentException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (InstantiationException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (IllegalAccessException e) {
            Logger2.printStackTrace(e.getStackTrace());
        } catch (InvocationTargetException e) {
            Logger2.printStackTrace(e.getStackTrace());
        }
        return null;
    }
    
    public BufferedImage createCompatibleImage(int width, int height) {
        return createBufferedImageObject(new BDJOffscreenImage(width, height, null));
    }

    public VolatileImage createCompatibleVolatileImage(int width, int height) {
        return null;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, 1920, 1080);
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    /** ARGB serves every transparency. */
    public ColorModel getColorModel(int transparency) {
        return ColorModel.getRGBdefault();
    }

    /** Screen coordinates are device pixels. */
    public AffineTransform getDefaultTransform() {
        return new AffineTransform();
    }

    public AffineTransform getNormalizingTransform() {
        return new AffineTransform();
    }

    public GraphicsDevice getDevice() {
        // No device is stored here; each call asks the local GraphicsEnvironment for its current
        // default screen device.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }
}
