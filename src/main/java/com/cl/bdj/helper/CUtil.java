/*
 * Static bridge that forwards disc file, key event, registry, font, JIT, privilege and message box
 * requests to native methods, each receiving MainXletContext.getMemoryLimit() as its first
 * argument. getKeyEventModel, the two font installers, both JIT setters and getDiscFileData hold
 * the monitor of MainXletContext.getCurrentThreadObject() during the native call. The registry
 * getters, isPrivileged and showWinMessageBox call native code without that lock. The private
 * constructor keeps the class from being instantiated elsewhere.
 */
package com.cl.bdj.helper;

import com.cyvotor.context.MainXletContext;

import java.security.AccessControlContext;

public final class CUtil{
	
	private native static byte[] pGetDiscFileData(long memoryLimit, String path);
	
	private native static int pGetKeyEventModel(long memoryLimit); 

	private static native int pGetRegistryInt(long memoryLimit, String key, int defaultValue);
	
	private static native String pGetRegistryString(long memoryLimit, String key, String defaultValue);

	private native static Object[] pInstallQtFont(long memoryLimit, String filename);
	
	private native static Object[] pInstallQtFontFromData(long memoryLimit, byte[] data);
	
	private native static boolean pIsPrivileged(long memoryLimit, AccessControlContext acc);
	
	private native static void pSetJITOffClass(long memoryLimit, String flag);
	
	private native static void pSetJITOffSwitch(long memoryLimit, boolean flag);
	
	private native static void pWinMessageBox(long memoryLimit, String msg1, String msg2);
    
    public static int getKeyEventModel(){
		long memoryLimit = MainXletContext.getMemoryLimit();
		synchronized(MainXletContext.getCurrentThreadObject()){
			return pGetKeyEventModel(memoryLimit);
		}
	}
	
	/**
	 * No lock is taken here; the key and defaultValue go to the native call together, and its
	 * result is returned as is.
	 */
	public static int getRegistryInt(String key, int defaultValue){
		return pGetRegistryInt(MainXletContext.getMemoryLimit(), key, defaultValue);
	}
	
	public static String getRegistryString(String key, String defaultValue){
		return pGetRegistryString(MainXletContext.getMemoryLimit(), key, defaultValue);
	}
	
	/**
	 * The declared result is Object[], so callers must cast its elements to whatever types the
	 * native side puts there.
	 */
	public static Object[] installQtFont(String filename){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pInstallQtFont(memoryLimit, filename);
        }
	}
	
	public static Object[] installQtFontFromData(byte[] data){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pInstallQtFontFromData(memoryLimit, data);
        }
	}
	
	/**
	 * The caller's AccessControlContext is passed by reference to native code without the
	 * thread-object lock.
	 */
	public static boolean isPrivileged(AccessControlContext acc){
		return pIsPrivileged(MainXletContext.getMemoryLimit(), acc);
	}
	
	public static void setJITOffClass(String clazz){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            pSetJITOffClass(memoryLimit, clazz);
        }
	}
	
	public static void setJITOffSwitch(boolean b){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            pSetJITOffSwitch(memoryLimit, b);
        }
	}
	
	public static void showWinMessageBox(String msg1, String msg2){
		pWinMessageBox(MainXletContext.getMemoryLimit(), msg1, msg2);
	}
	
	/**
	 * The native byte array is returned directly, with no null or length check made here.
	 */
	public static byte[] getDiscFileData(String path){
	    long memoryLimit = MainXletContext.getMemoryLimit();
	    synchronized(MainXletContext.getCurrentThreadObject())
        {
            return pGetDiscFileData(memoryLimit, path);
        }
	}
	
	private CUtil(){
	    
	}
}
