/*
 * Attaches a BD-J application to a disc JAR file listed in the app cache info. It acquires the JAR
 * into a per-application directory and adds that directory to the current xlet's classpath. attach
 * records the locator and mount path and sets attached; detach removes the classpath entry and
 * releases the JAR. The static getURL resolves a file inside an attached JAR without a
 * ServiceDomain instance, taking the classpath entry as proof of attachment.
 */
package org.dvb.dsmcc;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.DiscSecurityChecker;
import com.cyvotor.context.MainXletContext;
import com.prinerex.StringUtil;
import com.cyritra.signing.JarCache;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.URL;

import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class ServiceDomain {
	private BDLocator locator = null;
	private String mountPath;
	private boolean attached;

	/**
	 * Throws InvalidLocatorException for a non-JAR or unlisted locator. Throws NotLoadedException
	 * when a current xlet context exists but lacks the mount path on its classpath. Throws
	 * FileNotFoundException when the path segments name no existing file.
	 */
	public static URL getURL(Locator locator) throws NotLoadedException, InvalidLocatorException, FileNotFoundException{
		BDLocator bdLocator = new BDLocator(locator.toExternalForm());
		if(!bdLocator.isJarFileItem()){
			throw new InvalidLocatorException("Not a Jar file.");
		}
		boolean isListedJarFileFileId = isListedJarFileId(bdLocator.getJarFileId());
		if(!isListedJarFileFileId){
			throw new InvalidLocatorException();
		}
		
		String mountPath = getCachePath(bdLocator);
		MainXletContext mainXletContext = MainXletContext.current();
		if (null != mainXletContext) {
			synchronized (mainXletContext.getExtraClasspaths()) {
				if (!mainXletContext.getExtraClasspaths().contains(mountPath)) {
					throw new NotLoadedException();
				}
			}
		}

		DSMCCObject dsmccObject = new DSMCCObject(mountPath, bdLocator.getPathSegments());
		if (!dsmccObject.exists()) {
			throw new FileNotFoundException();
		}

		return dsmccObject.getURL();
	}
	
	/**
	 * Scans app cache rows whose first column is "jar", parsing the second column as a long and
	 * narrowing it to int before comparing.
	 */
	private static boolean isListedJarFileId(int jarFileId){
		String[][] appCacheInfo = AppsDatabaseHelper.getAppCacheInfo();
		for(int i = 0; i < appCacheInfo.length; i++){
			if(appCacheInfo[i][0].equals("jar")){
				int id = (int)Long.parseLong(appCacheInfo[i][1]);
				if(id == jarFileId){
					return true;
				}
			}
		}
		return false;		
	}
	
	private static String getCachePath(BDLocator locator) {
		MainXletContext mainXletContext = MainXletContext.current();
		// The mount path is the app's DOCR directory followed by the JAR ID padded to five
		// characters, the same form attach, detach and getURL use.
		String padstr1 = StringUtil.formatPadded(locator.getJarFileId(), 5);
		return AppsDatabaseHelper.getDocrDirectory(mainXletContext.getAppId()) + padstr1;
	}

	public ServiceDomain(){	
		this.attached = false;
	}	

	public void attach(byte[] address) throws DSMCCException, InterruptedIOException, InvalidAddressException, MPEGDeliveryException{
	}
	
	public void attach(Locator locator) throws DSMCCException, InterruptedIOException, MPEGDeliveryException{
		// Throws ClassCastException for any locator that is not a BDLocator.
		BDLocator bdl = (BDLocator)locator;
		if(!bdl.isJarFileItem()){
			throw new DSMCCException("The specified locator does not refer a JAR File");						
		}
		boolean isListedJarFileFileId = isListedJarFileId(bdl.getJarFileId());
		if(!isListedJarFileFileId){
			throw new DSMCCException("The JAR File refered by the specified locator is not listed in AppCacheInfo()" + 
					"Jar File ID: " + bdl.getJarFileId() + ", BDLocator: " + bdl.toString());
		}
		// Attaching the locator that is already attached does nothing; any other locator first
		// detaches the current JAR.
		if(isAttached()){
			if(locator.equals(this.locator)){
				return;
			}
		}
		if(attached){
			detach();
		}
		this.locator = (BDLocator)locator;
		String padstr1 = StringUtil.formatPadded(this.locator.getJarFileId(), 5);
		MainXletContext mainXletContext = MainXletContext.current();
	    
		// Acquires the JAR named by the cache base, padded ID and ".jar" for the mount directory,
		// passing whether the current app ID is persistent.
		JarCache.acquireJar(AppsDatabaseHelper.getAppCacheBase() + padstr1 + ".jar",
		        AppsDatabaseHelper.getDocrDirectory(mainXletContext.getAppId()) + padstr1,
		        DiscSecurityChecker.isPersistentAppId(mainXletContext.getAppId()));
		
		this.attached = true;		
		this.mountPath = getCachePath(this.locator);
			
		// getURL checks for this classpath entry to decide that the JAR is attached.
		MainXletContext.current().addClasspath(mountPath);
	}
	
	public void attach(Locator locator, int jarFileId) throws DSMCCException, ServiceXFRException, InterruptedIOException, MPEGDeliveryException{
	    BDLocator bdl = (BDLocator)locator;

		// The JAR locator is built from jarFileId alone; the title number of locator is used only
		// in the check below.
		String bdls = new StringBuffer().append("bd://JAR:").append(StringUtil.formatPadded(jarFileId, 5)).toString();
		BDLocator bdl2;		
		try {
			bdl2 = new BDLocator(bdls);
		} catch (InvalidLocatorException e) {
			throw new DSMCCException();
		}
		ServiceContext[] servCtxs2;
		Service service = null;
		ServiceContext sc2 = null;
		ServiceContextFactory instance = ServiceContextFactory.getInstance();
		servCtxs2 = instance.getServiceContexts();
    	
    	int id = -1;
		// Takes the first service context that is presenting a service. If none is, a new context
		// is created; if that fails, id stays -1 and the check below compares -1 with the
		// locator's title.
		for(int i=0; i < servCtxs2.length; i++){
			service = servCtxs2[i].getService();
			if(service != null){
				sc2 = servCtxs2[i];
				break;
			}			
		}
		if(sc2 == null){
			try {
				sc2 = instance.createServiceContext();
				service = sc2.getService();
			} catch (javax.tv.service.selection.InsufficientResourcesException e) {
			}
		}
		
		if(service != null){
			id = ((BDLocator)service.getLocator()).getTitleNumber();
		}
	
		// The running title and the JAR's listing in the app cache info must both match before
		// attaching.
		if(id != bdl.getTitleNumber() || !isListedJarFileId(jarFileId)){	
	    	throw new MPEGDeliveryException("The specified locator does not refer the current running title");
		}
    	this.attach(bdl2);
	}
	
	public void detach() throws NotLoadedException{
		if(!isAttached()){
			throw new NotLoadedException();
		}
		// Cleared before cleanup, so the object reports detached even if the release below throws.
		this.attached = false;
		MainXletContext.current().removeClasspath(mountPath);
		// The release runs in middleware mode, and the finally block leaves that mode even when
		// releaseJar throws.
		BDJSecurityManager.getInstance().enterMiddleWare();
		try {
			String padstr1 = StringUtil.formatPadded(this.locator.getJarFileId(), 5);
			MainXletContext mainXletContext = MainXletContext.current();
			JarCache.releaseJar(AppsDatabaseHelper.getDocrDirectory(mainXletContext.getAppId()) + padstr1);
		} finally {
			BDJSecurityManager.getInstance().leaveMiddleWare();
		}
	}
	
	public Locator getLocator(){
		if(this.locator == null)    {
			return null;
		} else {
			return this.locator;
		}
	}
	
	/**
	 * Returns a new DSMCCObject for the mount path on each call, or null when not attached.
	 */
	public DSMCCObject getMountPoint(){
		if (!isAttached())    {
			return null;
		} else    {
			return new DSMCCObject(this.mountPath);
		}
    }
	
	public byte[] getNSAPAddress() throws NotLoadedException{

    	return null;
	}
	
	public boolean isAttached(){
		return attached;
	}
	
    public boolean isNetworkConnectionAvailable() {
        return true;
    }
}
