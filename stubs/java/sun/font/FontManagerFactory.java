/*
 * Stand-in for the platform's patched Java runtime, whose fonts did not depend on an X11 toolkit.
 * JDK 17 always makes the X11 font manager on Linux, which needs the X11 toolkit's display lock
 * and brings the JVM down under the platform's own toolkit; the fontconfig manager it extends
 * needs neither.
 */
package sun.font;

import sun.awt.FcFontManager;

public final class FontManagerFactory {
    private static FontManager instance;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FcFontManager();
        }
        return instance;
    }
}
