/*
 * Stand-in for the platform's patched Java runtime: the factory of file input streams.
 */
package sun.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileIOFactory {
    public static InputStream getInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    private FileIOFactory() {
    }
}
