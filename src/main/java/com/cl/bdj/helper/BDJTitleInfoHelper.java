/*
 * Gives static Java entry points to native functions for title, playlist, language and disc
 * information. Each public method reads MainXletContext.getMemoryLimit() first. It then takes the
 * monitor of the object returned by MainXletContext.getCurrentThreadObject(), passes the value it
 * read as the first argument to a private native method along with its own arguments, and returns
 * the native result unchanged. Callers that get the same object from getCurrentThreadObject()
 * therefore reach the native side one at a time. getDiscIdHash and getDiscIdWithFlag are built on
 * getCurrentDiscId rather than on a native method of their own, and the private constructor keeps
 * the class from being instantiated elsewhere.
 */
package com.cl.bdj.helper;

import com.prinerex.StringUtil;
import com.cyvotor.context.MainXletContext;

/**
 * This JNI Class is used to communicate with c
 *  which implements get or set actions of title information attributes.
 */
public final class BDJTitleInfoHelper {
    private static boolean initialized = false;

    /**
     * Renaming any native method here changes the JNI symbol the VM looks up, so the C side must
     * be renamed with it or the call fails with UnsatisfiedLinkError.
     */
    private static native int pStopPlayBack(long memoryLimit);
    
    private static native boolean pCheckPlayListAccessible(long memoryLimit, int arg1, int arg2);
    
    /**
     * The String array is a caller-supplied reference passed through as is, so the native side
     * works on the caller's own array, not a copy.
     */
    private static native int pCheckRetrieveElement(long memoryLimit, int arg1, String arg2,
            int arg3, String[] arg4);
    
    private static native String[] pGetAccessiblePlaylists(long memoryLimit, int arg1);
    
    private static native String pGetCountryFromC(long memoryLimit);
    
    private static native String pGetCurrentDiscIdFromC(long memoryLimit);
    
    private static native int pGetCurrentTitleNumberFromC(long memoryLimit);
    
    private static native String pGetDefaultPlayListOfService(long memoryLimit, int arg1);
    
    private static native int[] pGetEachComponentLengthFromC(long memoryLimit, int arg1, String arg2);
    
    private static native int pGetHRESULTValue(long memoryLimit);
    
    private static native String pGetLanguageFromC(long memoryLimit, String arg1, int arg2, int arg3, int arg4);
    
    private static native String pGetMostFavourLanguageFromC(long memoryLimit, int arg1);
    
    /**
     * The language goes in as raw bytes plus an int, while the matching getter returns a String.
     */
    private static native int pSetMostFavourLanguageToC(long memoryLimit, byte[] arg1, int arg2);
    
    private static native int pGetParentalLevelFromC(long memoryLimit);
    
    private static native int pGetPlayItemsLengthFromC(long memoryLimit, String arg1);
    
    private static native int pGetPrimaryVideoFrameRate(long memoryLimit);
    
    private static native int pGetServiceTypeFromC(long memoryLimit, int arg1);
    
    private static native int pGetStreamTypeFormC(long memoryLimit, String arg1, int arg2, int arg3, int arg4);
    
    private static native int pGetSubPathIdFromC(long memoryLimit, String arg1, int arg2, int arg3, int arg4);
    
    private static native String[] pGetTableOfAccessiblePlayLists(long memoryLimit, int arg1);
    
    private static native int pGetTitleCountFromC(long memoryLimit);
    
    private static native String pGetUpdateTimeFromC(long memoryLimit, String arg1);
    
    private static native boolean pHasAutoStartPlayList(long memoryLimit, int arg1);
    
    private static native boolean pIsResumeStateAvailable(long memoryLimit);
    
    private static native boolean pIsTitleExist(long memoryLimit, int arg1);
    
    /**
     * The only native method in this class with no return value, so its wrapper cannot report an
     * outcome to the caller.
     */
    private static native void pNotifyInvalidOnlineCertificate(long memoryLimit);
    
    private static native int pSentSelectTitle(long memoryLimit, int arg1, boolean arg2);
    
    private static native int pStopTitleOfPDVD(long memoryLimit);
    
    /**
     * default constructor for this class
     */
    private BDJTitleInfoHelper() {}
    
    /**
     * The memory limit is read before the lock is taken, and the monitor is held for the whole
     * native call, so a slow call blocks other threads that lock the same object; every wrapper
     * below follows this pattern.
     */
    public static int stopPlayBack() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pStopPlayBack(memoryLimit);
        }
    }
    
    /**
     * No range check is made here on arg1 or arg2; the native boolean is returned exactly as
     * produced.
     */
    public static boolean isPlayListAccessible(int arg1, int arg2) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pCheckPlayListAccessible(memoryLimit, arg1, arg2);
        }
    }
    
    /**
     * The caller's array goes to the native call by reference, and the int result is returned
     * without interpretation.
     */
    public static int checkRetrieveElement(int arg1, String arg2, int arg3, String[] arg4) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pCheckRetrieveElement(memoryLimit, arg1, arg2, arg3, arg4);
        }
    }
    
    /**
     * The array from the native call is handed to the caller directly, with no copy or null check
     * made here.
     */
    public static String[] getAccessiblePlaylists(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetAccessiblePlaylists(memoryLimit, arg1);
        }
    }
    
    public static String getCountryCode() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetCountryFromC(memoryLimit);
        }
    }
    
    /**
     * Passes the current disc id and the width 32 to StringUtil.padLeft; whatever getCurrentDiscId
     * returns, including null, reaches padLeft unchanged, so null handling depends on that
     * utility.
     */
    public static String getDiscIdHash() {
        return StringUtil.padLeft(getCurrentDiscId() , 32);
    }
    
    /**
     * Base for getDiscIdHash and getDiscIdWithFlag; both reach the native side only through this
     * locked call.
     */
    public static String getCurrentDiscId() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject())
        {
            return pGetCurrentDiscIdFromC(memoryLimit);
        }
    }
    
    public static int getCurrentTitleNumber() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetCurrentTitleNumberFromC(memoryLimit);
        }
    }
    
    public static String getDefaultPlayList(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetDefaultPlayListOfService(memoryLimit, arg1);
        }
    }
    
    /**
     * Returns exactly what getCurrentDiscId returns; arg1 does not affect the result.
     */
    public static String getDiscIdWithFlag(boolean arg1) {
        return getCurrentDiscId();
    }
    
    public static int[] getEachComponentLength(int arg1, String arg2) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetEachComponentLengthFromC(memoryLimit, arg1, arg2);
        }
    }
    
    public static int getHresult() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetHRESULTValue(memoryLimit);
        }
    }
    
    /**
     * All four arguments go to the native call in the same order; nothing is validated or
     * defaulted on the Java side.
     */
    public static String getLanguage(String arg1, int arg2, int arg3 , int arg4) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetLanguageFromC(memoryLimit, arg1, arg2, arg3 , arg4);
        }
    }
    
    public static String getMostFavourLanguage(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetMostFavourLanguageFromC(memoryLimit, arg1);
        }
    }
    
    /**
     * The byte array reference, not a copy, is given to the native call, and its int result is
     * returned as the outcome.
     */
    public static int setMostFavourLanguage(byte[] arg1 , int arg2) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pSetMostFavourLanguageToC(memoryLimit, arg1 , arg2);
        }
    }
    
    public static int getParentalLevel() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetParentalLevelFromC(memoryLimit);
        }
    }
    
    public static int getPlayItemsLength(String arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetPlayItemsLengthFromC(memoryLimit, arg1);
        }
    }
    
    public static int getPrimaryVideoFrameRate() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetPrimaryVideoFrameRate(memoryLimit);
        }
    }
    
    public static int getServiceType(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetServiceTypeFromC(memoryLimit, arg1);
        }
    }
    
    /**
     * The native method called here is pGetStreamTypeFormC, not a name matching this wrapper, so
     * searches for the native side must use that exact name.
     */
    public static int getStreamType(String arg1 , int arg2 , int arg3 , int arg4) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetStreamTypeFormC(memoryLimit, arg1 , arg2, arg3 , arg4);
        }
    }
    
    public static int getSubPathId(String arg1, int arg2, int arg3 , int arg4) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetSubPathIdFromC(memoryLimit, arg1 , arg2, arg3 , arg4);
        }
    }
    
    public static String[] getTableOfAccessiblePlayLists(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetTableOfAccessiblePlayLists(memoryLimit, arg1);
        }
    }
    
    public static int getTitleCount() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetTitleCountFromC(memoryLimit);
        }
    }
    
    /**
     * A null arg1 is not rejected here and goes straight to the native call.
     */
    public static String getUpdateTime(String arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetUpdateTimeFromC(memoryLimit, arg1);
        }
    }
    
    public static boolean hasAutoStartPlayList(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pHasAutoStartPlayList(memoryLimit, arg1);
        }
    }
    
    public static boolean isResumeStateAvailable() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pIsResumeStateAvailable(memoryLimit);
        }
    }
    
    /**
     * The boolean comes straight from the native side; no cached title list is kept in Java.
     */
    public static boolean isTitleExist(int arg1) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pIsTitleExist(memoryLimit, arg1);
        }
    }
    
    public static void notifyInvalidOnlineCertificate() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            pNotifyInvalidOnlineCertificate(memoryLimit);
        }
    }
    
    /**
     * arg1 and arg2 go unchanged to the native select call, whose int result is returned as is.
     */
    public static int selectTitle(int arg1, boolean arg2) {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pSentSelectTitle(memoryLimit, arg1, arg2);
        }
    }
    
    /**
     * Like stopPlayBack, it takes nothing beyond the memory-limit value and returns the native
     * int.
     */
    public static int stopTitleOfPDVD() {
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pStopTitleOfPDVD(memoryLimit);
        }
    }
}
