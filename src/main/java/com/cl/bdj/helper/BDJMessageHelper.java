/*
 * Runs a single native request channel through a lazily created singleton. Each method sends a
 * fixed request number, with an option value and optional data, and reads the decoded reply. The
 * boolean queries treat a first reply byte of 1 as true. The byte-returning queries return the
 * decoded reply itself, or its first six bytes in getSixByteId. checkOnlineCapability is separate
 * and only checks a system property.
 */
package com.cl.bdj.helper;

import com.cyvotor.context.MainXletContext;

/**
 * Singleton that sends numbered requests to native code. Each reply arrives as a Base64 string and
 * is decoded to bytes, and every request is made while holding MainXletContext.getCurrentThreadObject().
 */
public class BDJMessageHelper {
    private static Object LOCK = new Object();
    private static BDJMessageHelper instance = null;

    private BDJMessageHelper() {
    }

    public static final void checkOnlineCapability() {
        // Only the exact string YES passes; a missing property, lower-case yes or any other value
        // throws SecurityException.
        String prop = System.getProperty("aacs.bluray.online.capability");
        if (!"YES".equals(prop)) {
            throw new SecurityException("Doesn't have on-line capability!");
        }
    }

    public static BDJMessageHelper getInstance() {
        synchronized (LOCK) {
            // The check and creation both happen under LOCK, so concurrent first calls build only
            // one instance; the field is read after the lock is released.
            if (null == instance) {
                instance = new BDJMessageHelper();
            }
        }
        return instance;
    }

    private native String pSetRequest(long pContext, int request, int option, byte[] writeData);

    // The native reply is Base64 encoded; falls back to 16 zero bytes if it can't be decoded.
    private byte[] sendRequest(long pContext, int request, int option, byte[] writeData) {
        byte[] org_status = null;
        try {
            // Any exception thrown by the native call or by decoding is caught below, so callers
            // get an array rather than an exception.
            String status = pSetRequest(pContext, request, option, writeData);
            sun.misc.BASE64Decoder decoder = new sun.misc.BASE64Decoder();
            org_status = decoder.decodeBuffer(status);
        } catch (Exception e) {
            org_status = new byte[16];
        }
        return org_status;
    }

    public final synchronized boolean isFlagSet(int flag) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 6, flag, null);
            // Request 6 carries the flag as its option; with the 16-byte fallback the first byte
            // is 0, so a failed request reads as false.
            return 1 == result[0];
        }
    }

    public final byte[] getSixByteId() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] org_status = new byte[6];
            byte[] result = sendRequest(pContext, 10, 0, null);
            // Copies only the first six reply bytes into a fresh array; on failure the fallback
            // yields six zero bytes.
            System.arraycopy(result, 0, org_status, 0, 6);
            return org_status;
        }
    }

    public final byte[] getStatusBytes1() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 1, 0, null);
            // The decoded array is returned as is, so its length is whatever native code replied,
            // or 16 on failure.
            return result;
        }
    }

    public final byte[] getStatusBytes2() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 2, 0, null);
            return result;
        }
    }

    public final byte[] getStatusBytes3() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 3, 0, null);
            return result;
        }
    }

    public final byte[] getStatusBytes4() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 4, 0, null);
            return result;
        }
    }

    public final boolean isOptionSet(int option) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 11, option, null);
            return 1 == result[0];
        }
    }

    public final boolean isReady() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 9, 0, null);
            return 1 == result[0];
        }
    }

    public final boolean isCapable(int option) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            byte[] result = sendRequest(pContext, 8, option, null);
            return 1 == result[0];
        }
    }

    public final synchronized boolean writeData(int dataNumber, byte[] data) throws
            NullPointerException {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            // The data array goes to native code unchanged with dataNumber as the option; like
            // isFlagSet, this method also locks the instance before taking the context monitor.
            byte[] result = sendRequest(pContext, 5, dataNumber, data);
            return 1 == result[0];
        }
    }
}
