/*
 * Stand-in for the platform's patched Java runtime: the hook through which runtime classes ask
 * the BD-J layer to map a file name of the current xlet onto the file system.
 */
package sun.util;

import java.io.File;

public abstract class BDJPlugin {
    private static BDJPlugin instance;

    /** Installs the plugin that getInstance returns. */
    public static synchronized void setInstance(BDJPlugin plugin) {
        instance = plugin;
    }

    public static synchronized BDJPlugin getInstance() {
        return instance;
    }

    /** The path name to use for file, named fileName, or null to use it unchanged. */
    public abstract String remapPath(File file, String fileName);
}
