/*
 * Static wrappers that read and write numbered GPR and PSR values through native calls, plus a
 * native trigger call. Each one reads the memory value from MainXletContext and holds the current
 * thread object's monitor during the native call. The private constructor keeps the class from
 * being instantiated.
 */
package com.cl.bdj.helper;

import com.cyvotor.context.MainXletContext;

public final class RegisterAccessHelper {

    /**
     * regNum goes to native code without any range check on the Java side.
     */
    public static int getGpr(int regNum) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int gpr;
        synchronized (currentThreadObject) {
            gpr = pGetGPR(xletMemory, regNum);
        }
        return gpr;
    }

    private static native int pGetGPR(long xletMemory, int arg0);

    public static int getPsr(int regNum) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        int psr;
        synchronized (currentThreadObject) {
            psr = pGetPSR(xletMemory, regNum);
        }
        return psr;
    }

    private static native int pGetPSR(long xletMemory, int arg0);

    /**
     * Returns nothing, so a failed write cannot be seen from Java.
     */
    public static void setGpr(int regNum, int regVal) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetGPR(xletMemory, regNum, regVal);
        }
    }

    private static native void pSetGPR(long xletMemory, int arg0, int arg1);

    public static void setPsr(int regNum, int regVal) {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pSetPSR(xletMemory, regNum, regVal);
        }
    }

    private static native void pSetPSR(long xletMemory, int arg0, int arg1);

    private static native void pTriggerPSR103change(long xletMemory);

    /**
     * Takes no register number or value; it only passes the memory value to the native call under
     * the same lock as the other wrappers.
     */
    public static void triggerPsr103Change() {
        long xletMemory = MainXletContext.getMemoryLimit();
        Object currentThreadObject = MainXletContext.getCurrentThreadObject();
        synchronized (currentThreadObject) {
            pTriggerPSR103change(xletMemory);
        }
    }

    private RegisterAccessHelper() {
        super();
    }

}
