/*
 * Stand-in for the platform's patched Java runtime: File.getMappedPath(), the path name a file of
 * the current xlet has on the file system.
 */
package sun.io;

import java.io.File;

import sun.util.BDJPlugin;

public final class FileMapper {
    public static String getMappedPath(File file) {
        String mapped = BDJPlugin.getInstance().remapPath(file, file.getPath());
        return mapped != null ? mapped : file.getPath();
    }

    private FileMapper() {
    }
}
