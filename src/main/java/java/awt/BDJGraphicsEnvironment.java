/*
 * Supplies a single-device graphics environment. Font family names come from DxHelper through
 * BDJFontMetrics.getFontList, whatever the locale. The one BDJGraphicsDevice is created with the
 * environment and returned by both device getters.
 */
package java.awt;

import java.awt.image.BufferedImage;
import java.util.Locale;

class BDJGraphicsEnvironment extends GraphicsEnvironment {
    GraphicsDevice defaultScreenDevice = new BDJGraphicsDevice();

    public Graphics2D createGraphics(BufferedImage img) {
        // The image itself creates the Graphics2D, so its type depends on the image class.
        return img.createGraphics();
    }

    /** One font of size 1 for each family, as GraphicsEnvironment specifies. */
    public Font[] getAllFonts() {
        String[] families = getAvailableFontFamilyNames();
        Font[] fonts = new Font[families.length];
        for (int i = 0; i < families.length; i++) {
            fonts[i] = new Font(families[i], Font.PLAIN, 1);
        }
        return fonts;
    }

    public String[] getAvailableFontFamilyNames() {
        return BDJFontMetrics.getFontList();
    }

    public String[] getAvailableFontFamilyNames(Locale l) {
        return BDJFontMetrics.getFontList();
    }

    public GraphicsDevice getDefaultScreenDevice() {
        return defaultScreenDevice;
    }

    public synchronized GraphicsDevice[] getScreenDevices() {
        // Each call returns a new one-element array, so callers changing it do not affect the
        // stored device.
        return new GraphicsDevice[] { defaultScreenDevice };
    }

}
