package java.awt;

import java.awt.image.BufferedImage;
import java.util.Locale;

class BDJGraphicsEnvironment extends GraphicsEnvironment {
    /**
     * The only screen device; getScreenDevices returns it alone in a fresh array.
     */
    GraphicsDevice defaultScreenDevice = new BDJGraphicsDevice();

    public Graphics2D createGraphics(BufferedImage img) {
        return img.createGraphics();
    }

    public String[] getAvailableFontFamilyNames() {
        return BDJFontMetrics.getFontList();
    }

    /**
     * The locale is ignored; this gives the same list as the no-argument overload.
     */
    public String[] getAvailableFontFamilyNames(Locale l) {
        return BDJFontMetrics.getFontList();
    }

    public GraphicsDevice getDefaultScreenDevice() {
        return defaultScreenDevice;
    }

    public synchronized GraphicsDevice[] getScreenDevices() {
        return new GraphicsDevice[] { defaultScreenDevice };
    }

}
