/*
 * Stand-in for the platform's patched Java runtime: the Base64 decoder of older Java runtimes,
 * which skips line breaks and reports bad input as an IOException.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
