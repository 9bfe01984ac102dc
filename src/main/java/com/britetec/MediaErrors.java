/*
 * Treats negative native result codes as errors: reportError logs them in hex, checkError also
 * prints the current stack, and isValidResult accepts zero and above.
 */
package com.britetec;

import com.prinerex.Logger2;

public final class MediaErrors {
    public static void reportError(int error) {
        if (error < 0)
            logError(Integer.toString(error, 16));
    }

    public static void checkError(int error) {
        if (error < 0) {
            logError(Long.toString(error, 16));
            Logger2.printStackTrace(new Exception().getStackTrace());
        }
    }

    public static boolean isValidResult(int error) {
        return (error >= 0);
    }

    public static void logError(String msg) {
        Logger2.error(new StringBuffer().append(
            "BDJMediaError: ").append(
            msg).toString());
    }

    private MediaErrors() {
    }
}
