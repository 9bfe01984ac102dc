/*
 * Stand-in for the platform's patched Java runtime, which chose its AWT toolkit and graphics
 * environment by the system properties awt.toolkit and java.awt.graphicsenv. JDK 17 asks this
 * class instead and no longer reads them; this copy of it reads them again, with the JDK's own
 * X11 classes as the default.
 */
package sun.awt;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;

public class PlatformGraphicsInfo {
    public static GraphicsEnvironment createGE() {
        return (GraphicsEnvironment) create("java.awt.graphicsenv", "sun.awt.X11GraphicsEnvironment");
    }

    public static Toolkit createToolkit() {
        return (Toolkit) create("awt.toolkit", "sun.awt.X11.XToolkit");
    }

    public static boolean getDefaultHeadlessProperty() {
        String display = System.getenv("DISPLAY");
        return display == null || display.trim().isEmpty();
    }

    public static String getDefaultHeadlessMessage() {
        return "\nNo X11 DISPLAY variable was set,\nbut this program performed an operation which requires it.";
    }

    /** The platform classes are not public, so they are made through their constructors. */
    private static Object create(String property, String defaultName) {
        String name = System.getProperty(property, defaultName);
        try {
            Constructor constructor = Class.forName(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AWTError("cannot create " + name + ": " + e);
        }
    }
}
