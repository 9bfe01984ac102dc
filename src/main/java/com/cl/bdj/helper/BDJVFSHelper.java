/*
 * Wraps native calls for VFS state, clip state, data areas and storage roots behind one lazily
 * created shared instance. It also adds a Java-side check that verifies a signature file against a
 * root certificate fetched from native code. Most methods read MainXletContext.getMemoryLimit()
 * and call the native method while holding the monitor of
 * MainXletContext.getCurrentThreadObject(); cancelVFSUpdating and requestVFSUpdating also lock the
 * instance first. getStorageRoots fetches storage roots into a four-slot cache that getStorageRoot
 * only reads, so getStorageRoots must run first. checkVFSStatus chains getBURootCert,
 * verifySignature and DiscSecurityChecker into one status code, and updateAndStartTitle pairs a
 * VFS update request with a title start.
 */
package com.cl.bdj.helper;

import com.cl.bdj.security.DiscSecurityChecker;
import com.prinerex.Logger2;
import com.cyritra.signing.JarCache;
import com.cyvotor.context.MainXletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

import sun.security.util.DerInputStream;

public final class BDJVFSHelper {
    
	private static boolean ready = false;
	
    /**
     * Guards creation of the shared instance in getInstance, apart from titleLock and
     * storageRoots, so creation never waits on those.
     */
    private static Object instanceLock = new Object();
    
    /**
     * Held by updateAndStartTitle for its whole request-and-start sequence, so two such sequences
     * never interleave.
     */
    private static final Object titleLock = new Object();
    
    private static BDJVFSHelper instance = null;
    
    /**
     * Cache of the four storage roots, indexed by storage type minus one; it starts as four nulls
     * and also serves as the lock for reading and refilling it.
     */
    private String[] storageRoots = new String[4];
    
    /**
     * Creates the instance on the first call under instanceLock, so concurrent first calls still
     * yield one object, and later calls return that same object.
     */
    public static BDJVFSHelper getInstance(){
        synchronized(instanceLock){
            if(instance == null){
                instance = new BDJVFSHelper();
            }
        }
        return instance;
    }

    private BDJVFSHelper(){
    	
    }
    
    private native boolean pCancelVFSUpdating(long memoryLimit);
    
    private native boolean pCheckIntegrity(long memoryLimit, String arg1);
    
    private native byte[] pGetBURootCert(long memoryLimit);
    
    private native long[] pGetDataAreaInfo(long memoryLimit, int arg1);
    
    private native String[] pGetDisabledClips(long memoryLimit);
    
    private native int pGetDiscType(long memoryLimit);

    /**
     * Called only from getStorageRoots, which holds the storageRoots monitor instead of the
     * thread-object lock used by the other natives.
     */
    private native String pGetStorageRoot(long memoryLimit, int storageType);
    
    private native int pGetVFSState(long memoryLimit);
    
    private native boolean pIsClipEnable(long memoryLimit, String arg1);
    
    private native boolean pRequestVFSUpdating(long memoryLimit, String path, String arg2, boolean arg3);
    
    private native boolean pSetClipState(long memoryLimit, String arg1, boolean arg2);

    private native int pSetVFSState(long memoryLimit, int arg1);
    
    /**
     * Declared synchronized, so it takes the instance monitor before the thread-object monitor;
     * requestVFSUpdating takes the two in the same order.
     */
    public synchronized boolean cancelVFSUpdating(){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pCancelVFSUpdating(memoryLimit);
        }
    }
    
    public boolean checkIntegrity(String arg1){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pCheckIntegrity(memoryLimit, arg1);
        }
    }
    
    /**
     * Source of the root certificate bytes for checkVFSStatus; a null or empty result makes that
     * method return 4 before any file is touched.
     */
    private byte[] getBURootCert(){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetBURootCert(memoryLimit);
        }
    }
    
    public long[] getDataAreaInfo(int arg1){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetDataAreaInfo(memoryLimit, arg1);
        }
    }
    
    public String[] getDisabledClips(){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetDisabledClips(memoryLimit);
        }
    }
    
    public int getDiscType(){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetDiscType(memoryLimit);
        }
    }
    
   // storage types 1..4 map to the cached roots filled by getStorageRoots()
   public String getStorageRoot(int storageType){
	   // Reads the cache only, with no native call, so before the first getStorageRoots call every
	   // type returns null; for example, type 2 gives slot 1, while type 5 gives null.
	   synchronized(storageRoots){
           switch(storageType){
           case 1:
               return storageRoots[0];
           case 2:
               return storageRoots[1];
           case 3:
               return storageRoots[2];
           case 4:
               return storageRoots[3];
           default:
               return null;
           }
       }
   }
   
    public int getVFSState(){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pGetVFSState(memoryLimit);
        }
    }
    
    /**
     * Refills all four slots in order from native storage types 1 to 4 and returns the cache array
     * itself, so a later refill changes what earlier callers hold.
     */
    public String[] getStorageRoots() {
    	long memoryLimitAddress = MainXletContext.getMemoryLimit();
    	synchronized(storageRoots){
    		this.storageRoots[0] =
    		        pGetStorageRoot(memoryLimitAddress, 1);
    		this.storageRoots[1] =
    		        pGetStorageRoot(memoryLimitAddress, 2);
    		this.storageRoots[2] =
    		        pGetStorageRoot(memoryLimitAddress, 3);
    		this.storageRoots[3] =
    		        pGetStorageRoot(memoryLimitAddress, 4);
    		return storageRoots;
    	}
    }
    
    public boolean isClipEnable(String arg1){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pIsClipEnable(memoryLimit, arg1);
        }
    }
    
    public synchronized boolean requestVFSUpdating(String appId, String host, boolean requestUpdate){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pRequestVFSUpdating(memoryLimit, appId, host, requestUpdate);
        }
    }
    
    /**
     * Any exception, including a failed cast to TitleContext or a missing service context, is only
     * logged by its message, and the update request is not undone.
     */
    public void updateAndStartTitle(boolean start){
        synchronized(titleLock){
	        try{
	            // The boolean result is ignored, so the title is started whether or not the
	            // request succeeded.
	            requestVFSUpdating(null, null, false);
	            TitleContext titleCxt = (TitleContext)ServiceContextFactory.getInstance().getServiceContext(MainXletContext.current());
	            
	            titleCxt.start((Title)titleCxt.getService(), true);
	        } catch (Exception e) {
	        	Logger2.error(e.getMessage());
	        }
        }
    }
    
    public boolean setClipState(String arg1, boolean arg2){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            return pSetClipState(memoryLimit, arg1, arg2);
        }
    }
    
    /**
     * The native int result is discarded, so callers cannot learn whether the state was set.
     */
    public void setVFSState(int arg1){
        long memoryLimit = MainXletContext.getMemoryLimit();
        synchronized(MainXletContext.getCurrentThreadObject()){
            pSetVFSState(memoryLimit, arg1);
            return;
        }
    }
    
    /**
     * Returns 0 on success, 1 if the signature file is missing, 2 if the
     * signature does not verify, 3 if the manifest is invalid, 4 if no root
     * certificate is available and 5 on any other error.
     */
    public int checkVFSStatus(String diskroot, String sigFile){
    	
        // The checks run in a fixed order and the first failure decides the code; with no root
        // certificate the result is 4 even if the signature file is also missing.
        try{
            byte[] burootCert = getBURootCert();
            if(null == burootCert || 0 == burootCert.length){
                return 4;
            }
            
            // If parsing throws, the catch below turns the failure into 5.
            X509Certificate root = JarCache.parseCertificate(burootCert);
            boolean sigExist = true;

            File file = new File(sigFile);
            if(!file.exists()){
            	sigExist = false;
            }
            
            
        	if(!sigExist)
        		return 1;
            
        	//verifying sig with root cert
        	boolean verifyPass = true;
            // diskroot is read as the signed data file, and verifySignature catches its own I/O
            // and signature exceptions and returns false, so an unreadable data file yields 2
            // here, not 5.
            verifyPass = verifySignature(diskroot, sigFile, root);
            if(!verifyPass){
				return 2;
			}
            
            boolean valid = true;
            // The manifest check runs only when a current xlet context exists; without one, a
            // verified signature alone leads to 0.
            if(null != MainXletContext.current()){
	            valid = DiscSecurityChecker.validateManifestFile(diskroot);
	            if(!valid)
	            	return 3;
            }
        }catch (Exception e) {
            // Any exception not caught deeper, such as a runtime failure while parsing, is logged
            // as a stack trace and reported as 5.
            Logger2.printStackTrace(e.getStackTrace());
            return 5;
        }
		
		return 0;
    }


    private boolean verifySignature(String dataFile, String sigFile, X509Certificate certificate){
    	boolean verified = false;
    	try{
	    	// The verifier uses the algorithm named by the certificate's own signature algorithm,
	    	// so the data must be signed with that algorithm and the certificate's key to pass.
	    	Signature sig = Signature.getInstance(certificate.getSigAlgName());

	        sig.initVerify(certificate);

	        FileInputStream fis = new FileInputStream(dataFile);
	        byte[] dataBytes = new byte[fis.available()];
	        fis.read(dataBytes);
	        fis.close();
	        // The whole data file goes to the verifier in a single update call.
	        sig.update(dataBytes);

	        fis = new FileInputStream(sigFile);
	        byte[] sigToVerify = new byte[fis.available()];
	        fis.read(sigToVerify);
	        fis.close();

	        // The signature file is parsed as DER, and the BIT STRING read from its start after
	        // reset supplies the raw signature bytes passed to verify.
	        DerInputStream dis = new DerInputStream(sigToVerify);
	        
	        dis.reset();
	        verified =  sig.verify(dis.getBitString());
    	}
    	catch(NoSuchAlgorithmException e){
    		Logger2.error("NoSuchAlgorithm Message: " + e.getMessage());
    	}
    	catch(InvalidKeyException e){
    		Logger2.error("InvalidKey Message: " + e.getMessage());
    	}
    	catch(FileNotFoundException e){
    		Logger2.error("FileNotFound Message: " + e.getMessage());
    	}
    	catch(IOException e){
    		Logger2.error("IO Message: " + e.getMessage());
    	}
    	catch(SignatureException e){
    		Logger2.error("Signature Message: " + e.getMessage());
    	}
        // Stays false whenever one of the caught exceptions occurs, so every listed failure reads
        // as an unverified signature.
        return verified;
    }
}
