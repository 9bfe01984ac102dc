/*
 * Supplies the AWT toolkit for a platform with native image surfaces but no native windows. Images
 * become BDJImage objects fed by byte-array, file, URL or caller-given producers, or
 * BDJOffscreenImage objects for components, and image status and preparation are delegated to
 * them. Screen size comes from the current HAVi graphics configuration, with a 1920x1080 fallback.
 * Frames and the keyboard focus manager get dynamic proxy peers from nullPeer, which paint
 * components on request and grant focus at once. Requests for lightweight frames, tray icons, the
 * system tray, the clipboard and input-method highlight mapping throw HeadlessException.
 */
package java.awt;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;
import com.prinerex.StringUtil;

import java.awt.datatransfer.Clipboard;
import java.awt.event.PaintEvent;
import java.awt.im.InputMethodHighlight;
import java.awt.im.spi.InputMethodDescriptor;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.SystemTrayPeer;
import java.awt.peer.TrayIconPeer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.SocketPermission;
import java.net.URL;
import java.security.Permission;
import java.util.Map;
import java.util.Properties;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;

import sun.awt.LightweightFrame;
import sun.awt.SunToolkit;
import sun.awt.image.BDJByteArrayImageSource;
import sun.awt.image.BDJFileImageSource;
import sun.awt.image.BDJURLImageSource;

/**
 * <p>
 * The default AWT toolkit for BDJ.
 * 
 */
class BDJToolkit extends SunToolkit {
    /**
     * Guards the argument trace strings built at the start of several methods.
     */
    private static final boolean debug = DebugConfig.isEnabled();

    private static final boolean tracing = DebugConfig.isEnabled();

    /**
     * One graphics environment per toolkit, returned by getLocalGraphicsEnvironment.
     */
    BDJGraphicsEnvironment localEnv = new BDJGraphicsEnvironment();

    public BDJToolkit() {
    }

    public void beep() {
    }

    public int checkImage(Image img, int w, int h, ImageObserver o) {
        if (debug) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (image=");
            sbuff.append(img);
            sbuff.append(", width=");
            sbuff.append(w);
            sbuff.append(", height=");
            sbuff.append(h);
            sbuff.append(", observer=");
            sbuff.append(o);
            sbuff.append(")");
            sbuff.toString();
        }

        // Null is rejected here rather than falling through to the ALLBITS answer at the end.
        if (img == null) {
            throw new NullPointerException("image can't be null");
        }

        // Loaded and offscreen images report their own status for the observer; w and h play no
        // part in the lookup.
        if (img instanceof BDJImage) {
            BDJImage bdjimg = (BDJImage) img;
            return bdjimg.getStatus(o);
        }

        if (img instanceof BDJOffscreenImage) {
            BDJOffscreenImage bdjosimg = (BDJOffscreenImage) img;
            return bdjosimg.getStatus(o);
        }
            
        {
            StringBuffer sb = new StringBuffer ();
            sb.append ( "Warnning: Unsupported Image=>" );
            sb.append ( "image=" ).append (img);
            sb.append ( ", width=" ).append (w);
            sb.append ( ", height=" ).append (h);
            sb.append ( ", observer=" ).append (o);
            sb.toString();
        }
        /* Otherwise, return that image is complete: */
        return ImageObserver.ALLBITS;
    }

    /**
     * Walks the default screen, its default graphics device and that device's current
     * configuration. If any step is null, 1080 is returned instead of the configured height.
     */
    protected int getScreenHeight() {
        HScreen screen = HScreen.getDefaultHScreen();
        if (null == screen) {
            return 1080;
        }
        HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
        if (null == device) {
            return 1080;
        }
        HGraphicsConfiguration config = device.getCurrentConfiguration();
        if (null == config) {
            return 1080;
        }
        Dimension dimension = config.getPixelResolution();
        return dimension.height;
    }

    /**
     * Follows the same walk as getScreenHeight, falling back to 1920.
     */
    protected int getScreenWidth() {
        HScreen screen = HScreen.getDefaultHScreen();
        if (null == screen) {
            return 1920;
        }
        HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
        if (null == device) {
            return 1920;
        }
        HGraphicsConfiguration config = device.getCurrentConfiguration();
        if (null == config) {
            return 1920;
        }
        Dimension dimension = config.getPixelResolution();
        return dimension.width;
    }

    /** Creates an image which will later be drawn to the given Component. */
    Image createImage(Component c, int w, int h) {
        if (debug) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (component=");
            sbuff.append(c);
            sbuff.append(", width=");
            sbuff.append(w);
            sbuff.append(", height=");
            sbuff.append(h);
            sbuff.append(")");
            sbuff.toString();
        }

        // The component's font is kept on the image. A null component causes a
        // NullPointerException here.
        return new BDJOffscreenImage(w, h, c.getFont());
    }

    public Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        if (debug) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (imagedata=");
            sbuff.append(imagedata);
            sbuff.append(", imageoffset=");
            sbuff.append(imageoffset);
            sbuff.append(", imagelength=");
            sbuff.append(imagelength);
            sbuff.append(")");
            sbuff.toString();
        }

        // Sanity check
        if (imagedata == null) {
            throw new NullPointerException("Must supply image data.");
        }

        // Check if imagedata is invalid
        boolean isInvalidData = ((imageoffset + imagelength) > imagedata.length)
                || (imagelength <= 0) || (imagedata.length == 0);

        return new BDJImage(new BDJByteArrayImageSource(imagedata,
                imageoffset, imagelength), isInvalidData);
    }

    public Image createImage(ImageProducer producer) {
        if (producer == null) {
            throw new NullPointerException("producer is null.");
        }

        // The caller's producer feeds the image directly, with no validity flag.
        return new BDJImage(producer);
    }

    public Image createImage(String filename) {
        if (debug) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (filename=");
            sbuff.append(filename);
            sbuff.append(")");
            sbuff.toString();
        }

        if (debug) {
            File f = new File(filename);
            if (!f.exists()) {
                new FileNotFoundException();
            }
        }
        // Read access is checked against the name as the runtime maps it (a relative name into the
        // xlet's directory), before normalizePath rewrites it.
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkRead(sun.io.FileMapper.getMappedPath(new File(filename)));
        }
        // Only the normalized name reaches the file image source; the read check above used the
        // unnormalized, mapped name.
        filename = StringUtil.normalizePath(filename);
        return (createImage(new BDJFileImageSource(filename)));
    }

    /** A relative name is a file of the xlet's directory, as in createImage(String). */
    public Image getImage(String filename) {
        // The name is mapped before the superclass getImage sees it, so relative names resolve as
        // in createImage(String).
        return super.getImage(sun.io.FileMapper.getMappedPath(new File(filename)));
    }

    public Image createImage(URL url) {
        if (debug) {
            StringBuffer sbuff = new StringBuffer();
            sbuff.append(this);
            sbuff.append(" (url=");
            sbuff.append(url);
            sbuff.append(")");
            sbuff.toString();
        }

        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            try {
                // The connection is opened here only to learn which permission the URL needs; the
                // image itself is fetched through BDJURLImageSource.
                Permission perm = url.openConnection()
                        .getPermission();
                if (perm != null) {
                    try {
                        security.checkPermission(perm);
                    } catch (SecurityException se) {
                        // If it was a FilePermission and the action is
                        // read then we check for read rights.
                        if ((perm instanceof FilePermission)
                                && perm.getActions().indexOf("read") != -1) {
                            security.checkRead(perm.getName());
                        } else if ((perm instanceof SocketPermission)
                                && perm.getActions().indexOf("connect") != -1) {
                            security.checkConnect(url.getHost(), url.getPort());
                        } else {
                            throw se;
                        }
                    }
                }
            } catch (IOException ioe) {
                // If no connection can be opened, the caller must still be allowed to connect to
                // the URL's host and port.
                security.checkConnect(url.getHost(), url.getPort());
            }
        }
        return (createImage(new BDJURLImageSource(url)));
    }

    public ColorModel getColorModel() {
        // The default ARGB model, the same model BDJOffscreenImage uses when it produces pixels.
        return ColorModel.getRGBdefault();
    }

    public String getDefaultCharacterEncoding() {
        return "";
    }

    /**
     * Method to return a list of the device fonts.
     */
    public String[] getFontList() {
        return DxHelper.getFontFamilies();
    }

    /**
     * Get Font Metrics. Return the FontMetrics object for the passed in font.
     */
    public FontMetrics getFontMetrics(Font font) {
        // A new metrics object is made on each call.
        return new BDJFontMetrics(font);
    }

    public int getScreenResolution() {
        // Fixed value; the actual screen resolution is not queried.
        return 60;
    }

    public boolean prepareImage(Image img, int w, int h, ImageObserver o) {

        if (img == null) {
            throw new NullPointerException("image can't be null");
        }

        // An image of any other class gets false.
        boolean retval = false;

        if (img instanceof BDJImage) {
            BDJImage bdjimg = (BDJImage) img;
            retval = bdjimg.prepareImage(w, h, o);
        } else if (img instanceof BDJOffscreenImage) {
            BDJOffscreenImage bdjosimg = (BDJOffscreenImage) img;
            retval = bdjosimg.prepareImage(w, h, o);
        }

        return retval;
    }

    public void sync() {
        DxHelper.sendDefaultCommand();
    }

    public String toString() {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(getClass().getName());
        sbuff.append("[");
        sbuff.append("]");
        return sbuff.toString();
    }

    GraphicsEnvironment getLocalGraphicsEnvironment() {
        return localEnv;
    }

    /** The screen size follows the current HAVi graphics configuration. */
    public Dimension getScreenSize() {
        return new Dimension(getScreenWidth(), getScreenHeight());
    }

    /*
     * The platform has one native surface per scene and no native windows, input methods, tray,
     * clipboard or printing.
     */

    /** The root frame's peer paints the frame when asked and grants focus (see nullPeer). */
    public FramePeer createFrame(Frame target) {
        // as a window peer does: components without colours of their own inherit the frame's
        if (target.getForeground() == null)
            target.setForeground(SystemColor.windowText);
        // The frame is passed as target, so its own size, location and bounds answer the peer's
        // queries.
        return (FramePeer) nullPeer(FramePeer.class, target);
    }

    public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
        // This proxy has no target component.
        return (KeyboardFocusManagerPeer) nullPeer(KeyboardFocusManagerPeer.class, null);
    }

    public FramePeer createLightweightFrame(LightweightFrame target) {
        throw new HeadlessException();
    }

    public TrayIconPeer createTrayIcon(TrayIcon target) {
        throw new HeadlessException();
    }

    public SystemTrayPeer createSystemTray(SystemTray target) {
        throw new HeadlessException();
    }

    public boolean isTraySupported() {
        return false;
    }

    public boolean isDesktopSupported() {
        return false;
    }

    public boolean isTaskbarSupported() {
        return false;
    }

    public void grab(Window w) {
    }

    public void ungrab(Window w) {
    }

    /**
     * Reports that nothing was synchronized, as there is no native queue to wait on.
     */
    protected boolean syncNativeQueue(long timeout) {
        return false;
    }

    public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props) {
        // Printing is unsupported: callers get null rather than an exception.
        return null;
    }

    public Clipboard getSystemClipboard() {
        throw new HeadlessException();
    }

    public Map mapInputMethodHighlight(InputMethodHighlight highlight) {
        throw new HeadlessException();
    }

    public InputMethodDescriptor getInputMethodAdapterDescriptor() {
        // No input method adapter exists, so null is returned.
        return null;
    }

    /**
     * A peer of the given type whose methods do nothing. Queries get false, 0, null, or the
     * target's own size and place; createImage makes an offscreen image for the target, and a
     * PaintEvent paints the target into its own getGraphics(), clipped to the area to paint. A
     * focus request is granted: the requesting component becomes the focus owner.
     */
    private Object nullPeer(final Class type, final Component target) {
        // The proxy implements only the requested peer interface, through that interface's class
        // loader.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                Class result = method.getReturnType();
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods are handled first. equals compares proxy identity, hashCode
                    // uses the identity hash, and any other Object method, such as toString,
                    // returns the interface name.
                    return name.equals("equals") ? Boolean.valueOf(proxy == args[0])
                            : name.equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(proxy))
                            : type.getName();
                } else if (name.equals("handleEvent") && args[0] instanceof PaintEvent) {
                    // Only handleEvent with a PaintEvent paints. Other events fall through to the
                    // return-type defaults below and are ignored.
                    PaintEvent e = (PaintEvent) args[0];
                    Graphics g = target.getGraphics();
                    // Clipping to the update rectangle keeps painting inside the area to be
                    // repainted.
                    g.setClip(e.getUpdateRect());
                    // UPDATE events go through update; PAINT events call paint directly.
                    if (e.getID() == PaintEvent.UPDATE) {
                        target.update(g);
                    } else {
                        target.paint(g);
                    }
                    // The graphics came from target.getGraphics, so it is disposed of here.
                    g.dispose();
                } else if (name.equals("requestFocus")) {
                    // the request is granted at once: the component becomes the focus owner
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().setGlobalFocusOwner((Component) args[0]);
                    return Boolean.TRUE;
                } else if (name.equals("createImage")) {
                    // Reflection boxes the peer's int width and height as Integer. The image takes
                    // the target's font.
                    return createImage(target, ((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
                } else if (result == boolean.class) {
                    // Any remaining method gets a default based on its return type: false, 0,
                    // empty insets, or the target's own size, location and bounds. Void and other
                    // types get null.
                    return Boolean.FALSE;
                } else if (result == int.class) {
                    return Integer.valueOf(0);
                } else if (result == Insets.class) {
                    return new Insets(0, 0, 0, 0);
                } else if (result == Dimension.class) {
                    return target.getSize();
                } else if (result == Point.class) {
                    return target.getLocation();
                } else if (result == Rectangle.class) {
                    return target.getBounds();
                }
                return null;
            }
        });
    }
}
