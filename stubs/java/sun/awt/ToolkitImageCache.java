/*
 * Stand-in for the platform's patched Java runtime: SunToolkit.ClearImageCache(), which empties
 * the toolkit's cache of the images loaded by file name or URL (Toolkit.getImage).
 */
package sun.awt;

public final class ToolkitImageCache {
    public static void ClearImageCache() {
        // SunToolkit uses each cache under its own lock
        synchronized (SunToolkit.fileImgCache) {
            SunToolkit.fileImgCache.clear();
        }
        synchronized (SunToolkit.urlImgCache) {
            SunToolkit.urlImgCache.clear();
        }
    }

    private ToolkitImageCache() {
    }
}
