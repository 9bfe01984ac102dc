package org.dvb.dsmcc;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;
import com.prinerex.StringUtil;
import com.prinerex.Logger2;
import com.cyritra.signing.JarCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import sun.security.pkcs.PKCS7;

/**
 * A read-only file whose content sits in an application jar. Absolute paths of the form
 * /DOCR/signed/<id>/... or /DOCR/unsigned/<id>/... map to <cache base><id>.jar, and relative paths
 * take the id from the application base path. The stream flags come from that jar's manifest.
 */
public class DSMCCObject extends File
{
    /** DSM - CC retrieval modes */
    public static final int FROM_CACHE = 1;
    public static final int FROM_CACHE_OR_STREAM = 2;
    public static final int FROM_STREAM_ONLY = 3;

    public static final String DSMCC_CACHE_ROOT = "/DOCR";

    public static final String MY_SEPARATOR = File.separator;
    public static final char MY_SEPARATOR_CHAR = File.separatorChar;

    /**
     * The separator used by the other platform family. parsePath rewrites it to the local one, so
     * both forms of a path are accepted.
     */
    public static final char REVERSE_SEPARATOR_CHAR = (MY_SEPARATOR_CHAR == '\\')?'/':'\\';

    /** absolute or relative pathname */
    private boolean absolute;

    private boolean stream;
    private boolean streamEvent;
    private byte[] fileBuffer = null;

    /** object change listeners */
    private Vector objectChangeListeners;

    /** the path to the jar file */
    private String jarPath = "";
    private String entryName = "";

    private char unixSeparator = '/';

    public static boolean prefetch(DSMCCObject dir, String path, byte priority)
    {
        return false;
    }

    public static boolean prefetch(String path, byte priority)
    {
        return false;
    }

    private static String getBasePath()
    {
        String str = AppsDatabaseHelper.getAppBaseDirectory(
                    MainXletContext.current().getOrgId(), MainXletContext.current().getAppId());
        // parsePath cuts this string at fixed offsets (1 to 6 and from 7), so it must start with a
        // separator.
        if (!str.startsWith(MY_SEPARATOR))
            str = MY_SEPARATOR + str;
        return str;
    }

    /**
     * Create a file object from a parent and a name.
     *
     * @param parent the parent object
     * @param child the child pathname string
     */
    public DSMCCObject(DSMCCObject parent, String child)
    {
        super(parent.getPath(), child);

        String parentPath = parent.getPath();
        String newPath = parentPath + MY_SEPARATOR + child;
        // The joined string is parsed, not getPath(), because File may normalise the path
        // differently.
        parsePath(newPath);
    }

    /**
     * Create a file object from a pathname.
     *
     * @param pathname the pathname string
     */
    public DSMCCObject(String pathname)
    {
        super(pathname);
        parsePath(pathname);
    }

    /**
     * Create a file object from a parent pathname
     * and a child pathname.
     *
     * @param parent the parent path string
     * @param child the child path string
     */
    public DSMCCObject(String parent, String child)
    {
        super(parent, child);

        String newPath = parent + MY_SEPARATOR + child;
        parsePath(newPath);
    }

    /**
     * There is never a load to abort.
     *
     * @exception org.dvb.dsmcc.NothingToAbortException always.
     */
    public void abort() throws NothingToAbortException
    {
        throw new NothingToAbortException();
    }

    /**
     * Add an object change event listener to the object.
     *
     * @param listener the object change event listener to add to the list.
     */
    public void addObjectChangeEventListener(ObjectChangeEventListener listener)
    throws InsufficientResourcesException
    {
        if (this.objectChangeListeners == null)
        {
            // The listener list is created on first use; removeObjectChangeEventListener and
            // notifyObjectChanged accept it being null.
            this.objectChangeListeners = new Vector();
        }
        this.objectChangeListeners.add(listener);
    }

    /**
     * Loads the object synchronously and reports the result to the listener,
     * either a success event or the error event that matches the failure.
     *
     * @param listener the listener that will be called once the load has
     * completed or if there has been an error.
     */
    public void asynchronousLoad(AsynchronousLoadingEventListener  listener)
    throws InvalidPathNameException
    {
        try
        {
            // The load is synchronous, so the listener is called on this thread before this method
            // returns. Every checked failure becomes an event instead of being thrown.
            synchronousLoad();
            listener.receiveEvent(new SuccessEvent(this));
        }
        catch (InvalidFormatException e)
        {
            listener.receiveEvent(new InvalidFormatEvent(this));
        }
        catch (MPEGDeliveryException e)
        {
            listener.receiveEvent(new MPEGDeliveryErrorEvent(this));
        }
        catch (ServerDeliveryException e)
        {
            listener.receiveEvent(new ServerDeliveryErrorEvent(this));
        }
        catch (InvalidPathNameException e)
        {
            listener.receiveEvent(new InvalidPathnameEvent(this));
        }
        catch (NotEntitledException e)
        {
            listener.receiveEvent(new NotEntitledEvent(this));
        }
        catch (ServiceXFRException e)
        {
            listener.receiveEvent(new ServiceXFRErrorEvent(this,null));
        }
        catch (InsufficientResourcesException e)
        {
            listener.receiveEvent(new InsufficientResourcesEvent(this));
        }
        catch (InterruptedIOException e)
        {
            listener.receiveEvent(new LoadingAbortedEvent(this));
        }
    }

    /**
     * @return always false, the object is read-only
     */
    public boolean canWrite()
    {
        return false;
    }

    /**
     * Return the absolute path string of this object.
     *
     * @return the absolute path string
     */
    public String getAbsolutePath()
    {
        // if this is an absolute path (starts with '/'),
        // then act the same way UNIX works.
        if (isAbsolute())
        {
            // An absolute path is returned unchanged.
            return getPath();
        }
        // otherwise, the relative path is resolved against
        // the application's DOCR directory and base path
        else
        {
            MainXletContext mainXletContext = MainXletContext.current();
            String newPath = getPath();
            String root;
            root = AppsDatabaseHelper.getDocrDirectory(mainXletContext.getAppId());
            // Drops the last character of the DOCR directory, expected to be a separator, because
            // getBasePath starts with one. Example: "/d/" and "/b" give "/d/b".
            root = root.substring(0, root.length()-1);
            root += getBasePath();
            // An empty relative path gives the root itself, without a trailing separator.
            return (newPath.length()==0)?root:(root+MY_SEPARATOR + newPath);
        }
    }

    /**
     * Retrieve the signer certificate chains of this object.
     *
     * @return null if the object is not loaded, an empty array if the
     * signers cannot be determined or are not valid.
     */
    public X509Certificate[][] getSigners()
    {

        // if the object is not loaded, do nothing
        if (!isLoaded())
            return null;


        // Any failure, including a missing jar, gives an empty array rather than null; null means
        // only that the object is not loaded.
        try{

            X509Certificate[][] certificates;

            certificates = getSigners(false); // verify signatures flag is false

            return certificates;

        }
        catch(Exception e){

            return new X509Certificate[0][0];

        }

    }

    /**
     * Retrieve the signer certificate chain of this object's entry in its
     * jar file. The chain is returned only if every certificate is trusted,
     * uses SHA1withRSA and the chain ends in the root certificate.
     *
     * @param verifySignatures not used
     */
    @SuppressWarnings("unchecked")
    public X509Certificate[][] getSigners(boolean verifySignatures)
    throws InvalidFormatException, InterruptedIOException,
           MPEGDeliveryException, ServerDeliveryException,
           InvalidPathNameException, NotEntitledException,
           ServiceXFRException, InsufficientResourcesException
    {
        // no jar file backs this object
        if (jarPath.length() == 0)
            throw new InvalidPathNameException();

        // open the jar with verification enabled
        JarFile jarFile = null;
        // The jar is opened between enterMiddleWare and leaveMiddleWare. leaveMiddleWare is in
        // finally, so it runs even when opening fails.
        BDJSecurityManager.getInstance().enterMiddleWare();
        try
        {
            jarFile = new java.util.jar.ExtractingJarFile(jarPath, true);
            // The setBDJMode method is looked up on the runtime class. If it is missing or cannot
            // be called, the result is the same InvalidPathNameException as a jar that cannot be
            // opened.
            Method method = jarFile.getClass().getDeclaredMethod("setBDJMode");
            method.setAccessible(true);
            method.invoke(jarFile);
        }
        catch (Exception e1)
        {
            if (jarFile != null)
            {
                try { jarFile.close(); } catch (IOException closeEx) { }
            }
            throw new InvalidPathNameException();
        }
        finally
        {
            BDJSecurityManager.getInstance().leaveMiddleWare();
        }

        try
        {
        AppContext.init();
        X509Certificate rootCA = AppContext.getRootCertificate();
        List<X509Certificate> validCAs = new LinkedList<X509Certificate>();

        // collect the certificates of all trusted signature blocks
        Enumeration<JarEntry> e = jarFile.entries();
        // Collects the certificates of every signature block that JarCache.isValidSignature accepts. A
        // block that cannot be read is skipped, so it does not hide the others.
        while (e.hasMoreElements())
        {
            JarEntry je = e.nextElement();
            try
            {
                if (JarCache.isSignatureFileName(je.getName()))
                {
                    InputStream in = jarFile.getInputStream(je);
                    PKCS7 p7 = new PKCS7(in);
                    if (JarCache.isValidSignature(p7))
                        validCAs.addAll(Arrays.asList(p7.getCertificates()));
                }
            }
            catch (Exception exception)
            { }
        }

        Certificate[] certs = null;
        String fileName = entryName;

        jarFile.entries();
        {
            JarEntry je = (JarEntry)jarFile.getEntry(fileName);

            if (je != null)
            {
                certs = je.getCertificates();
            }
        }

        // If there are no signers.

        if (certs == null)
            return new X509Certificate[0][0];

        // Every certificate must be trusted and signed with SHA1withRSA

        boolean isValid = true;
        // Every certificate must be an X509Certificate, appear in a trusted signature block and
        // use SHA1withRSA; the first failure stops the check.
        for (int i=0; i < certs.length; i++) {
            X509Certificate cert = null;
            try {
                // A certificate of another type throws ClassCastException here, which marks the
                // chain invalid.
                cert = (X509Certificate)certs[i];
            }
            catch (Exception ex) {
                isValid = false;
                break;
            }
            if (!validCAs.contains(cert)) {
                isValid = false;
                break;
            }
            if (!cert.getSigAlgName().equals("SHA1withRSA")) {
                isValid = false;
                break;
            }
        }

        // The last certificate must be the root certificate

        if (isValid) {
            if (!certs[certs.length - 1].equals(rootCA)) {
                isValid = false;
            }
        }

        if (isValid)
        {
            // The chain is returned as a single row. Each element passed the cast above, so
            // arraycopy cannot throw ArrayStoreException.
            X509Certificate[][] signerCertificateChainArray = new X509Certificate[1][certs.length];
            System.arraycopy(certs, 0, signerCertificateChainArray[0], 0, certs.length);
            return signerCertificateChainArray;
        }

        return new X509Certificate[0][0];
        }
        finally
        {
            try { jarFile.close(); } catch (IOException closeEx) { }
        }
    }

    /**
     * Create a URL describing this object.
     *
     * @return URL represented by this object.
     */
    public URL getURL()
    {
        try
        {
            String str = "file://";
            str += getAbsolutePath();
            URL urlValue = new URL(str);
            return urlValue;
        }
        catch (MalformedURLException ex)
        {
            return null;
        }
    }

    /**
     * Return if the object is absolute.
     */
    public boolean isAbsolute()
    {
        // jarPath is null only while the File constructor runs, before field initialisers, and
        // File's own check is used then. After that, the flag set by parsePath decides.
        if (jarPath == null)
            return super.isAbsolute();
        else
            return absolute;
    }

    /**
     * Indicates if the content of this object has been loaded.
     *
     * @return true if the object is loaded, false otherwise
     */
    public boolean isLoaded()
    {
        // An object is loaded exactly when fileBuffer is non-null. synchronousLoad sets an empty
        // array, and getFileBuffer replaces it with the file contents.
        if(fileBuffer == null)
            return false;
        else
            return true;
    }

    /**
     * @return always true
     */
    public boolean isObjectKindKnown()
    {
        return true;
    }

    /**
     * Indicates if this object represents or references a DSM-CC stream.
     *
     * @return true if the object represents / references a DSM-CC stream,
     * false otherwise.
     */
    public boolean isStream()
    {
        return stream;
    }

    /**
     * Indicates if this object represents a DSM-CC stream event.
     *
     * @return true if the object represents a DSM-CC stream event,
     * false otherwise.
     */
    public boolean isStreamEvent()
    {
        return streamEvent;
    }

    /**
     * Always reports a successful load to the listener.
     *
     * @param listener the listener that will be called once the load has
     * completed.
     */
    public void loadDirectoryEntry(AsynchronousLoadingEventListener  listener)
    throws InvalidPathNameException
    {
        // Nothing is loaded; the listener gets a success event at once, on the calling thread.
        listener.receiveEvent(new SuccessEvent(this));
    }

    /**
     * Directories cannot be created.
     *
     * @return always false
     */
    public boolean mkdir()
    {
        return false;
    }

    /**
     * Directories cannot be created.
     *
     * @return always false
     */
    public boolean mkdirs()
    {
        return false;
    }

    /**
     * Remove an object change event listener from the object.
     *
     * @param listener the listener to be removed from the object listener
     * list.
     */
    public void removeObjectChangeEventListener(ObjectChangeEventListener listener)
    {
        if (objectChangeListeners != null)
            objectChangeListeners.remove(listener);
    }

    /**
     * The object cannot be renamed.
     *
     * @return always false
     */
    public boolean renameTo(File file)
    {
        return false;
    }

    /**
     * Used to set the Retrieval Mode of this object. The mode is only
     * validated.
     *
     * @throws IllegalArgumentException  if the argument is not one of
     *                          FROM_CACHE, FROM_CACHE_OR_STREAM or FROM_STREAM_ONLY.
     */
    public void setRetrievalMode(int retrievalMode)
    throws IllegalArgumentException
    {
        // The mode is only validated. It is not stored, and it changes no later behaviour.
        if(retrievalMode != FROM_CACHE &&
           retrievalMode != FROM_CACHE_OR_STREAM &&
           retrievalMode != FROM_STREAM_ONLY)
            throw new IllegalArgumentException("Retrieval mode is wrong.");
    }

    /**
     * Marks the object as loaded and notifies the object change listeners.
     *
     * @exception org.dvb.dsmcc.InvalidPathNameException indicates that no jar
     * file could be derived from the pathname of this object.
     */
    public void synchronousLoad()
    throws InvalidFormatException, InterruptedIOException,
           MPEGDeliveryException, ServerDeliveryException,
           InvalidPathNameException, NotEntitledException,
           ServiceXFRException, InsufficientResourcesException
    {
        // check if there the path to the file is bad
        fileBuffer = null;
        // The buffer is cleared first, so a failed load leaves the object unloaded.
        if (jarPath.length() == 0)
            throw new InvalidPathNameException();

        // the contents are read lazily by getFileBuffer(),
        // here an empty buffer marks the object as loaded
        fileBuffer = new byte[0];
        // Listeners are notified after the buffer is set, so they see isLoaded() as true.
        notifyObjectChanged();
    }

    /**
     * Unload the content of the object and notify the object change
     * listeners.
     */
    public void unload()
    throws NotLoadedException
    {
        // This never throws NotLoadedException; an object that is not loaded is still notified.
        fileBuffer = null;
        notifyObjectChanged();
    }


    // private methods

    private void parsePath(String path)
    {
        // Example: on a '/' platform, "\DOCR\x" becomes "/DOCR/x".
        String newPath = path.replace(REVERSE_SEPARATOR_CHAR, MY_SEPARATOR_CHAR);

        // initialize all the fields that can take a value during parsing
        stream = false;
        streamEvent = false;
        absolute = false;
        fileBuffer = null;
        String CACHE_ROOT = DSMCC_CACHE_ROOT;

        // see if newPath is absolute, which means it starts with '/'
        if (newPath.startsWith(MY_SEPARATOR))
            absolute = true;

        // if newPath is absolute, extract the entry name inside the jar
        if (absolute)
        {
            int pos = 0;
            // a path under CACHE_ROOT has two more levels before the entry name
            if (newPath.startsWith(CACHE_ROOT))
            {
                // find the pos of the MY_SEPARATOR character after CACHE_ROOT
                int nextPos = CACHE_ROOT.length() + 1;
                pos = newPath.indexOf(MY_SEPARATOR, nextPos);
                if (pos >= 0)
                {
                    pos = newPath.indexOf(MY_SEPARATOR, pos + 1);
                }
            }
            else
                pos = newPath.indexOf(MY_SEPARATOR, 1);

            // With no separator after the skipped levels, the entry name is empty.
            if (pos >= 0)
            {
                entryName = newPath.substring(pos+1);
            }
            else
                entryName = "";
        }
        else
        {
            String basePath = getBasePath();
            // The first 7 characters of the base path are skipped. Example: "/12345/sub" with
            // "x.txt" gives "sub/x.txt"; a base path of 7 characters or fewer leaves the path as
            // given.
            if(basePath.length() > 7){
            	entryName = basePath.substring(7) + MY_SEPARATOR + newPath;
            } else {
            	entryName = newPath;
            }
        }

        // extract the path to the jar file
        if (absolute)
        {
            // only /DOCR/signed/<id>/... and /DOCR/unsigned/<id>/... map to a jar
            jarPath = "";

            try {
                // Requires an empty first element, then DOCR, then signed or unsigned, then an id
                // that parses as an int. Anything else, including too few elements, leaves jarPath
                // empty.
                String pathary[] = StringUtil.split(newPath, MY_SEPARATOR_CHAR);
                String pid = pathary[3];
                // The id is only checked here; the text itself is used, so "12345" gives "<cache
                // base>12345.jar".
                Integer.parseInt(pid);

                if (pathary[0].length()==0 && pathary[1].equals("DOCR") &&
                    (pathary[2].equals("signed") || pathary[2].equals("unsigned"))){
                    jarPath = AppsDatabaseHelper.getAppCacheBase() + pid + ".jar";
                }
            }
            catch (NumberFormatException e) {

            }
            catch (ArrayIndexOutOfBoundsException e){

            }

        }
        else
        {
            String basePath = getBasePath();

            // The id is characters 1 to 5 of the base path, so "/12345/sub" gives "12345". A base
            // path shorter than 6 characters throws StringIndexOutOfBoundsException.
            String pid = basePath.substring(1, 6);
            jarPath = AppsDatabaseHelper.getAppCacheBase() + pid + ".jar";

        }

        // extract stream flags from the file manifest attributes
        readManifestFlags();
    }

    private void notifyObjectChanged()
    {
        ObjectChangeEvent event = new ObjectChangeEvent(this, 1);
        if (objectChangeListeners == null)
            return;
        Enumeration e = objectChangeListeners.elements();
        while(e.hasMoreElements())
        {
            ObjectChangeEventListener listener = (ObjectChangeEventListener)e.nextElement();
            listener.receiveObjectChangeEvent(event);
        }
    }

    // read manifest attributes to extract the stream flags
    private void readManifestFlags()
    {
        // initialize stream flags
        stream = false;
        streamEvent = false;
        // Without a jar, both stream flags stay false.
        if (jarPath.length()==0)
            return;

        JarFile jar = null;

        BDJSecurityManager.getInstance().enterMiddleWare();

        try{

            // open the jar file to read the manifest
            jar = new JarFile(jarPath, false);
            Manifest manifest = jar.getManifest();
            if (manifest == null)
                return;
            Attributes mainAttributes = manifest.getMainAttributes();

            Iterator attributesIterator = mainAttributes.keySet().iterator();

            /*
             * Search the attributes for one that lists this entry;
             * stop at the first match.
             */

            while(attributesIterator.hasNext()){

                Attributes.Name name = (Attributes.Name)attributesIterator.next();
                boolean found = false;
                // Entries listed under DSMCC-StreamDescription are streams. Entries listed under
                // DSMCC-TriggerSignalling are stream events and also streams. Tokens are split on
                // comma, CR and LF and compared exactly, so spaces around a comma become part of
                // the name.
                if(name.toString().equals("DSMCC-StreamDescription")){

                    String strValue = mainAttributes.getValue(name);
                    StringTokenizer tokenizer =
                                    new StringTokenizer(strValue, ",\n\r");

                    while(tokenizer.hasMoreTokens()){
                        // The entry name is compared with '/' separators, whatever the local
                        // separator is.
                        if(tokenizer.nextToken().equals(entryName.replace(MY_SEPARATOR_CHAR, unixSeparator))){
                            stream = true;
                            found = true;
                            break;
                        }
                    }

                }
                else if(name.toString().equals("DSMCC-TriggerSignalling")){

                    String strValue = mainAttributes.getValue(name);
                    StringTokenizer tokenizer =
                                    new StringTokenizer(strValue, ",\n\r");

                    while(tokenizer.hasMoreTokens()){
                        if(tokenizer.nextToken().equals(entryName.replace(MY_SEPARATOR_CHAR, unixSeparator))){
                            stream = true;
                            streamEvent = true;
                            found = true;
                            break;
                        }
                    }

                }

                // The first attribute that lists this entry decides the flags.
                if (found)
                    break;
            }

        }
        catch(IOException e){
        }
        finally{

            BDJSecurityManager.getInstance().leaveMiddleWare();

            // The jar is closed even after a failure; a failed close is only logged.
            if(jar != null) {
                try {
                    jar.close();
                    jar = null;
                } catch (Exception e0) {
                    Logger2.printStackTrace(e0.getStackTrace());
                }
            }

        }

    }


    /**
     * Reads the whole file at the File path, a relative one in the xlet's directory, and replaces
     * fileBuffer. A successful read therefore also marks the object loaded. An empty file gives a
     * zero-length buffer, and an IOException returns null.
     */
    protected byte[] getFileBuffer(){
		int length = -1;
    	File file = new File(sun.io.FileMapper.getMappedPath(new File(super.getPath())));
    	try {
    		FileInputStream fis = new FileInputStream(file);
			length = (int)file.length();
			fileBuffer = new byte[length];
			fis.read(fileBuffer,0,fileBuffer.length);
			fis.close();
    	}
    	catch(IOException e){
    		return null;
    	}

    	return fileBuffer;

    }
}
