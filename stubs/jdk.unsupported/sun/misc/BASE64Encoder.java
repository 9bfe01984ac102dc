/*
 * Stand-in for the platform's patched Java runtime: the Base64 encoder of older Java runtimes.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        // Returns one unbroken line, unlike the old sun.misc encoder, which broke longer output
        // into lines of 76 characters.
        return Base64.getEncoder().encodeToString(data);
    }
}
