/*
 * Exposes an application database held in native code as static Java queries, keyed by an
 * application id and a disc id, or by nothing for database-wide values. Each query reads the
 * native context value from MainXletContext.getMemoryLimit(), takes the
 * MainXletContext.getCurrentThreadObject() monitor, and passes that value as the first argument to
 * a private native method of matching name. Native results are returned unchanged, except in two
 * methods that compute in Java. getDocrDirectory builds a path from the org id's persistent
 * status. getInitScreenSize turns a native HAVi configuration id into a screen size.
 */
package com.cl.bdj.helper;

import com.cl.bdj.security.DiscSecurityChecker;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.io.File;

import org.dvb.application.AppID;

/*
  Apps database handling supplementary class. Interface with native functions.
 */

public final class AppsDatabaseHelper {

    /**
     * Every query below reads the native context handle before taking MainXletContext.getCurrentThreadObject(),
     * and makes its native call only while holding that lock. Calls from different threads through
     * this class therefore reach native code one at a time.
     */
    private static boolean initialized = false;

    /**
     * Private, so the class is used only through its static methods and never holds per-instance
     * state.
     */
    private AppsDatabaseHelper() { }

    public static String getAppBaseDirectory(int appId, int discId) {
        // The context value is read before the monitor is taken, so it is the value current at
        // call time even if the native call then has to wait for the lock.
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            // Returning from inside the synchronized block releases the monitor only after the
            // native call has produced its result; every wrapper below relies on this.
            return pGetAppBaseDirectory(pContext, appId, discId);
        }
    }

    public static int getAppBinding(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppBinding(pContext, appId, discId);
        }
    }

    public static String getAppCacheBase() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppCacheBase(pContext);
        }
    }

    public static String[][] getAppCacheInfo() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppCacheInfo(pContext);
        }
    }

    public static String getAppClassname(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppClassname(pContext, appId, discId);
        }
    }

    public static String getAppClasspathExt(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppClasspathExt(pContext, appId, discId);
        }
    }

    public static int getAppControlCode(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppControlCode(pContext, appId, discId);
        }
    }

    public static int getAppIconFlags(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppIconFlags(pContext, appId, discId);
        }
    }

    public static String getAppIconLocator(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppIconLocator(pContext, appId, discId);
        }
    }

    /**
     * The sub-folder is chosen by DiscSecurityChecker.isPersistentAppId(org_id): true gives signed
     * and false gives unsigned; no native call is made.
     */
    public static String getDocrDirectory(int org_id){
        String OrgIdDirectory;
        if(DiscSecurityChecker.isPersistentAppId(org_id))
            OrgIdDirectory = "signed";
        else
            OrgIdDirectory = "unsigned";

        // The first slash is a fixed '/', while the other two separators come from
        // File.separatorChar. With '/' as separator, a persistent org id yields "/DOCR/signed/"
        // and any other yields "/DOCR/unsigned/". The result always ends with a separator, so a
        // file name can be appended directly.
        return new StringBuffer().append("/").append(
                "DOCR").append(File.separatorChar).append(OrgIdDirectory).
                append(File.separatorChar).toString();
    }

    public static String getAppName(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppName(pContext, appId, discId);
        }
    }

    //获取应用的显示名
    public static String getAppNameByLang(int appId, int discId, String language) {
        // The language string is passed to native code unchanged; this wrapper makes no null or
        // format check on it.
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppNameByLang(pContext, appId, discId, language);
        }
    }

    public static String[] getAppParameters(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppParameters(pContext, appId, discId);
        }
    }

    public static int getAppPriority(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAppPriority(pContext, appId, discId);
        }
    }

    public static int getAvailableAppCount() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAvailableAppCount(pContext);
        }
    }


    /**
     * Filters by the application type of MainXletContext.current(), so the result depends on which app
     * context is calling.
     */
    public static AppID[] getAvailableAppIDs() {
        return getAvailableAppIDsOfType(MainXletContext.current().getAppType());
    }

    /**
     * Unlike getAvailableAppIDs, the type comes from the caller, so any application type can be
     * queried whatever the current context is.
     */
    public static AppID[] getAvailableAppIDsOfType(int appType) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAvailableAppIDs(pContext, appType);
        }
    }

    public static String[] getAvailableAppNameLangs(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetAvailableAppNameLangs(pContext, appId, discId);
        }
    }

    /**
     * Returns the byte array exactly as the native call hands it back, with no copy or check made
     * in Java.
     */
    public static byte[] getCurrentRootCert() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetCurrentRootCert(pContext);
        }
    }

    public static String getDefaultFontFileName() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetDefaultFontFileName(pContext);
        }
    }

    public static String getFileAccessInfo() {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetFileAccessInfo(pContext);
        }
    }

    /**
     * Each case builds a new four-element array of width, height and a 16:9 aspect given as two
     * integers, so a caller may modify the result without affecting later calls.
     */
    public static int[] getInitScreenSize(int discId) {
        int[] screenSize;
        // The native HAVi configuration id selects the size; for example id 2 gives {1280, 720,
        // 16, 9}, and ids 3 and 4 both give {720, 576, 16, 9}.
        switch (getInitHAVIConfigId(discId)) {
        case 1:
            screenSize = new int[]{1920, 1080, 16, 9};
            break;
        case 2:
            screenSize = new int[]{1280, 720, 16, 9};
            break;
        case 3:
            screenSize = new int[]{720, 576, 16, 9};
            break;
        case 4:
            screenSize = new int[]{720, 576, 16, 9};
            break;
        case 5:
            screenSize = new int[]{720, 480, 16, 9};
            break;
        case 6:
            screenSize = new int[]{960, 540, 16, 9};
            break;
        default:
            // Any id outside 1 to 6, including zero or a negative value, is logged and falls back
            // to the same array as id 1, so every path assigns screenSize and the method never
            // returns null.
            Logger2.error(
                "unknown initial HAVI config id, set as 1920x1080");
            screenSize = new int[]{1920, 1080, 16, 9};
            break;
        }
        return screenSize;
    }

    /**
     * Private, so callers reach the configuration id only through getInitScreenSize, which turns
     * it into dimensions.
     */
    private static int getInitHAVIConfigId(int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetInitHAVIConfigId(pContext, discId);
        }
    }

    public static boolean isDiscBound(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetIsDiscBound(pContext, appId, discId);
        }
    }

    public static boolean isTitleBound(int appId, int discId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pGetIsTitleBound(pContext, appId, discId);
        }
    }

    /**
     * Takes an organisation id and an application id, not the (appId, discId) pair the other
     * per-app queries use, so argument order must not be copied from neighbouring methods.
     */
    public static boolean hasApp(int orgId, int appId) {
        long pContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject()) {
            return pHasApp(pContext, orgId, appId);
        }
    }

    /**
     * Each native method takes the context value first, followed by the same arguments as its
     * public wrapper; keeping them private means every call goes through a wrapper that holds the
     * monitor.
     */
    private static native String pGetAppBaseDirectory(long pContext, int appId,
                                              int discId);

    private native static int pGetAppBinding(long pContext, int appId,
                                            int discId);

    private static native String[][] pGetAppCacheInfo(long pContext);

    private native static String pGetAppCacheBase(long pContext);

    private native static String pGetAppClassname(long pContext, int appId,
                                                 int discId);

    private native static String pGetAppClasspathExt(long pContext, int appId,
                                                    int discId);

    private native static int pGetAppControlCode(long pContext, int appId,
                                                int discId);

    private native static int pGetAppIconFlags(long pContext, int appId,
                                              int discId);

    private native static String pGetAppIconLocator(long pContext, int appId,
                                                   int discId);

    private native static String pGetAppName(long pContext, int appId,
                                            int discId);

    private native static String pGetAppNameByLang(long pContext, int appId,
                                                  int discId, String lang);

    private native static String[] pGetAppParameters(long pContext, int appId,
                                                    int discId);

    private native static int pGetAppPriority(long pContext, int appId,
                                             int discId);

    private native static int pGetAvailableAppCount(long pContext);

    private native static AppID[] pGetAvailableAppIDs(long pContext, int appType);

    private native static String[] pGetAvailableAppNameLangs(long pContext, int appId, int discId);

    private native static byte[] pGetCurrentRootCert(long pContext);

    private native static String pGetDefaultFontFileName(long pContext);

    private native static String pGetFileAccessInfo(long pContext);

    private native static int pGetInitHAVIConfigId(long pContext, int discId);

    private native static boolean pGetIsDiscBound(long pContext, int appId,
                                                 int discId);

    private native static boolean pGetIsTitleBound(long pContext, int appId,
                                                  int discId);
    private native static boolean pHasApp(long pContext, int orgId, int appId);


}
