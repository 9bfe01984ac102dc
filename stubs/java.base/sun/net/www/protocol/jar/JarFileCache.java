/*
 * Stand-in for the platform's patched Java runtime: JarURLConnection.clearCache(), which drops
 * the jar files that jar: URL connections keep open for reuse.
 */
package sun.net.www.protocol.jar;

import java.lang.reflect.Field;
import java.util.Map;

public final class JarFileCache {
    public static void clearCache() {
        JarFileFactory factory = JarFileFactory.getInstance();
        try {
            Field files = JarFileFactory.class.getDeclaredField("fileCache");
            Field urls = JarFileFactory.class.getDeclaredField("urlCache");
            files.setAccessible(true);
            urls.setAccessible(true);
            // the factory guards its maps with its own lock
            synchronized (factory) {
                ((Map) files.get(null)).clear();
                ((Map) urls.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new InternalError(e);
        }
    }

    private JarFileCache() {
    }
}
