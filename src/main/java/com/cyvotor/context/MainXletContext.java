/*
 * Keeps the runtime state of one running xlet and is reached either directly or through current(),
 * which maps the calling thread's XletThreadGroup back to its context. Most identity and security
 * data (ids, names, class loader, permission and certificate data) comes from the BDJAppProxy, and
 * the permission data is loaded lazily under one lock. The context owns three event queues, a
 * paint runner thread, a per-thread lock map, tracked threads, images, looks and scenes.
 * createQueues and startPaintThread must run before paint or the queue getters are used. dispose
 * marks the context disposed first and then tears everything down, after which most fields are
 * null.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.AnimationRegistry;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.EventQueues;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.security.CertificateChain;
import com.config.ManifestParser;
import com.config.Settings;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.prinerex.ThreadControlBase;
import com.event.Command;
import com.event.CommandRunner;
import com.event.EventQueue;
import com.event.LockWatcher;
import com.event.MediaEventQueue;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.havi.ui.HPrivateInterface;
import org.havi.ui.HSceneFactory;

/**
 * Lifecycle requests (destroyed, paused, resume) are not handled inline; they are posted as
 * ContextEventTask objects to the secondary event queue.
 */
public class MainXletContext implements XletContext {
   /**
    * Both flags are read once, when the class loads, from DebugConfig; changing the config later
    * has no effect on them.
    */
   private static final boolean debugQueues;
   private static final boolean traceThreads;
   /**
    * Global pause switch shared by all contexts and guarded by suspendLock; while it is true,
    * getThreadObject blocks its callers unless they pass skipWait.
    */
   private static boolean suspended;
   private static Object suspendLock;
   /**
    * A static counter that getCurrentThreadObject lowers each time it is called from a thread with
    * no xlet context.
    */
   private static int instanceCount;
   // the xlet's BD+ StatusListeners (org.bluray.bdplus.Status); BDJCFacade's StatusEvent walks them
   public ArrayList scenes;
   /**
    * Starts with fresh look instances and is set to null by dispose after the looks are released.
    */
   public LookSet looks;
   public HSceneFactory sceneFactory;
   /**
    * Set at the start of dispose; notifyDestroyed, notifyPaused, resumeRequest, paint and
    * ContextEventTask all read it.
    */
   private boolean disposed;
   /**
    * Cache filled by getCertificates on its first successful read and cleared by dispose.
    */
   private X509Certificate[] certificates;
   private AnimationRegistry animationRegistry;
   private ArrayList images;
   /**
    * Threads that dispose waits for and then stops; the list itself is the lock for every access
    * to it.
    */
   private final ArrayList threads;
   private ArrayList extraClasspaths;
   private long memoryLimit;
   /**
    * Maps each Thread to its own lock object. It is guarded by threadLock and filled on first
    * request in getThreadObject.
    */
   private Map threadObjects;
   private Object threadLock;
   private CommandRunner paintRunner;
   private Thread paintThread;
   private ManifestParser permissionManifest;
   private CertificateChain securityContext;
   /**
    * Guards the lazily loaded permissionManifest, permissionSettings and securityContext together
    * with their setters.
    */
   private Object lock;
   private BDJAppProxy proxy;
   /**
    * Canonical filesystem paths built by setAccessiblePaths; null until that runs.
    */
   private String[] accessiblePaths;
   private EventQueue awtQueue;
   private EventQueue eventQueue;
   private MediaEventQueue mediaQueue;
   private Settings permissionSettings;
   /**
    * Properties in this map take priority over the built-in keys in getXletProperty.
    */
   private Map properties;

   static {
      debugQueues = DebugConfig.isKeepAlive();
      traceThreads = DebugConfig.isGraphicsAccelerated();
      suspended = false;
      suspendLock = new Object();
      instanceCount = 20;
   }

   /**
    * notifyAll wakes every thread parked in getThreadObject so it can check the flag again.
    * Setting true makes later callers block, and setting false lets them all continue.
    */
   public static final void setSuspended(boolean value) {
      synchronized(suspendLock) {
         suspended = value;
         suspendLock.notifyAll();
      }
   }

   /**
    * Climbs the parent chain past every XletThreadGroup and returns the first group that is not
    * one. The result is null only if the chain runs out, since getParent of the top group is null.
    */
   public static ThreadGroup currentThreadGroup() {
      ThreadGroup group;
      for (group = Thread.currentThread().getThreadGroup(); group instanceof XletThreadGroup; group = group.getParent()) {
      }

      return group;
   }

   /**
    * Checks only the calling thread's own group and not its ancestors, so a thread in a plain
    * subgroup of an XletThreadGroup gets null here.
    */
   public static MainXletContext current() {
      ThreadGroup group;
      if ((group = Thread.currentThread().getThreadGroup()) instanceof XletThreadGroup) {
         XletThreadGroup xletGroup;
         return (xletGroup = (XletThreadGroup)group).getContext();
      } else {
         return null;
      }
   }

   /**
    * Returns the context's limit, which the constructor takes from
    * AppContext.getDefaultMemoryLimit, or the fixed fallback when the caller is not inside an xlet
    * thread group.
    */
   public static long getMemoryLimit() {
      MainXletContext context;
      return (context = current()) != null ? context.memoryLimit : 15728640L;
   }

   /**
    * Inside an xlet, returns the same per-thread object on every call, after waiting out any
    * suspension. Outside one, a new Object comes back on each call, so two calls never share a
    * monitor.
    */
   public static Object getCurrentThreadObject() {
      Thread thread = Thread.currentThread();
      MainXletContext context;
      if ((context = current()) != null) {
         return context.getThreadObject(thread, false);
      } else {
         --instanceCount;
         return new Object();
      }
   }


   /**
    * Most fields get their value here, and the memory limit is assigned twice. The second
    * assignment, from AppContext, is the one that stays.
    */
   public MainXletContext(BDJAppProxy proxy) {
      this.scenes = new ArrayList();
      this.looks = new LookSet();
      this.certificates = null;
      this.images = new ArrayList();
      this.extraClasspaths = new ArrayList();
      this.memoryLimit = -1L;
      this.threadObjects = new HashMap();
      this.threadLock = new Object();
      this.paintThread = null;
      this.permissionManifest = null;
      this.securityContext = null;
      this.lock = new Object();
      this.permissionSettings = null;
      this.properties = new HashMap();
      this.proxy = proxy;
      this.disposed = false;
      this.threads = new ArrayList(0);
      this.memoryLimit = AppContext.getDefaultMemoryLimit();
   }

   /**
    * Adding a thread that is already listed does nothing, so a thread appears at most once and is
    * joined at most once in dispose.
    */
   public final void addThread(Thread thread) {
      if (traceThreads) {
         (new StringBuffer()).append("add threadList ").append(thread).toString();
      }

      synchronized(this.threads) {
         if (!this.threads.contains(thread)) {
            this.threads.add(thread);
         }

      }
   }

   /**
    * Duplicate paths are ignored, and removeClasspath drops a path under the same lock.
    */
   public final void addClasspath(String path) {
      synchronized(this.extraClasspaths) {
         if (!this.extraClasspaths.contains(path)) {
            this.extraClasspaths.add(path);
         }

      }
   }

   /**
    * Until setAccessiblePaths has run, reports the problem through Assert and returns null.
    */
   public final String[] getAccessibleClasspaths() {
      if (this.accessiblePaths == null) {
         Assert.assertTrueMessage(false, "[MainXletContext] m_xletAccessibleClasspaths not yet initialized");
      }

      return this.accessiblePaths;
   }

   public final int getAppId() {
      return this.proxy.getAppId();
   }

   /**
    * The application type the apps database lists this xlet under. Every xlet here is a DVB-J one
    * (1), the type AppAttributesImpl.getType reports.
    */
   public final int getAppType() {
      return 1;
   }

   /**
    * Reports the proxy's bind type as the priority. Without a proxy, which is the case after
    * dispose, it logs in safe mode and returns 3.
    */
   public final int getPriority() {
      if (null != this.proxy) {
         return this.proxy.getBindType();
      } else {
         if (DebugConfig.isSafeMode()) {
            Logger2.error("m_proxy is null!!");
         }

         return 3;
      }
   }

   public final String getAppDirectory() {
      return AppsDatabaseHelper.getDocrDirectory(this.proxy.getAppId());
   }

   public final EventQueue getAwtEventQueue() {
      if (this.awtQueue == null) {
         Logger2.debug("the xlet AWT event queue is null");
         Logger2.printStackTrace((new Exception()).getStackTrace());
      }

      return this.awtQueue;
   }

   /**
    * Joins the docr directory and the app base directory as they are, with no separator added, so
    * any separator must come from AppsDatabaseHelper. getCertificates builds the same path.
    */
   public final String getAppPath() {
      StringBuffer buffer;
      StringBuffer appended = (buffer = new StringBuffer())
              .append(AppsDatabaseHelper.getDocrDirectory(this.proxy.getAppId()));
      int orgId = this.proxy.getOrgId();
      appended.append(AppsDatabaseHelper.getAppBaseDirectory(orgId, this.proxy.getAppId()));
      return buffer.toString();
   }

   public final ClassLoader getClassLoader() {
      return null != this.proxy ? this.proxy.getClassLoader() : null;
   }

   /**
    * Lazy load. loadPermissions runs with middleware rights, and the finally block always restores
    * them. If the load leaves the field null, null is returned and the next call tries again. Java
    * monitors are reentrant, so a setPermissionManifest call from the loading thread does not
    * deadlock on lock.
    */
   public final ManifestParser getPermissionManifest() {
      // The getter holds lock for the whole load, so concurrent callers wait, and only the first
      // one triggers loadPermissions.
      synchronized(this.lock) {
         if (null == this.permissionManifest) {
            BDJSecurityManager.getInstance().enterMiddleWare();

            try {
               this.proxy.loadPermissions();
            } finally {
               BDJSecurityManager.getInstance().leaveMiddleWare();
            }
         }

         return this.permissionManifest;
      }
   }

   /**
    * Reads and caches every certificate from the app's TLS files. The same array comes back on
    * later calls, and dispose drops it.
    */
   public final X509Certificate[] getCertificates() {
      if (null != this.certificates) {
         return this.certificates;
      } else {
         // Matches file names that begin with dvb.tls, the org id in hex, a dot, then the app id
         // in hex. For example org 0x1 and app 0x4001 give the prefix dvb.tls.1.4001.
         FilenameFilter filter = new FilenameFilter() {
            private final MainXletContext context;
            
            {
               this.context = MainXletContext.this;
            }

            public final boolean accept(File dir, String name) {
               return name.startsWith((new StringBuffer()).append("dvb.tls.")
                       .append(Integer.toHexString(this.context.getOrgId()))
                       .append(".")
                       .append(Integer.toHexString(this.context
                               .getAppId())).toString());
            }
         };
         // pathBuffer is appended to in place on the next statement, so afterwards it holds the
         // full app directory that is used to open each file.
         StringBuffer pathBuffer = (new StringBuffer()).append
                 (AppsDatabaseHelper.getDocrDirectory(this.proxy.getAppId()));
         int orgId = this.proxy.getOrgId();
         String[] certFiles = (new File(pathBuffer.append
                 (AppsDatabaseHelper.getAppBaseDirectory(orgId, this
                         .proxy.getAppId())).toString
                 ())).list(filter);
         ArrayList certs = new ArrayList();

         try {
            CertificateFactory factory = CertificateFactory.getInstance("X509");

            // Certificates from all matching files are collected into a single list, in file
            // listing order.
            for(int fileIndex = 0; fileIndex < certFiles.length; ++fileIndex) {
               FileInputStream stream = new FileInputStream(new File(pathBuffer.toString(), certFiles[fileIndex]));
               // 16-bit certificate count, then each certificate preceded by a 24-bit length
               int count = (0 | stream.read()) << 8 | stream.read();

               for(int certIndex = 0; certIndex < count; ++certIndex) {
                  // Three bytes, high byte first, form the length; for example bytes 0x00 0x02
                  // 0x10 give 528 bytes to read into data.
                  int length = ((0 | stream.read()) << 8 | stream.read()) << 8 | stream.read();
                  byte[] data = new byte[length];
                  stream.read(data);
                  certs.add(factory.generateCertificate(new ByteArrayInputStream(data)));
               }

               stream.close();
            }
         } catch (Exception e) {
            // Any exception in listing or parsing returns null without filling the cache, so the
            // next call reads the files again.
            Logger2.printStackTrace(e.getStackTrace());
            return null;
         }

         return this.certificates = (X509Certificate[])certs.toArray(new X509Certificate[0]);
      }
   }

   public final EventQueue getEventQueue() {
      if (this.eventQueue == null) {
         Logger2.debug("the xlet event queue is null");
         Logger2.printStackTrace((new Exception()).getStackTrace());
      }

      return this.eventQueue;
   }

   /**
    * Created on first use under the context's own monitor; dispose calls destroyAll on it only if
    * it was created.
    */
   public final synchronized AnimationRegistry getAnimationRegistry() {
      if (this.animationRegistry == null) {
         this.animationRegistry = new AnimationRegistry();
      }

      return this.animationRegistry;
   }

   public final String getName() {
      return null != this.proxy ? this.proxy.getName() : "";
   }

   public final MediaEventQueue getMediaEventQueue() {
      if (this.mediaQueue == null) {
         Logger2.debug("the xlet media event queue is null");
         Logger2.printStackTrace((new Exception()).getStackTrace());
      }

      return this.mediaQueue;
   }

   /**
    * The lock covers only reading the field. The live list is returned, not a copy, so a caller
    * that iterates it must synchronize on the list itself.
    */
   public final ArrayList getExtraClasspaths() {
      synchronized(this.extraClasspaths) {
         return this.extraClasspaths;
      }
   }

   public final int getOrgId() {
      return this.proxy.getOrgId();
   }

   /**
    * Same lazy pattern as getPermissionManifest, through loadPermissions.
    */
   public final Settings getPermissionSettings() {
      synchronized(this.lock) {
         if (null == this.permissionSettings) {
            BDJSecurityManager.getInstance().enterMiddleWare();

            try {
               this.proxy.loadPermissions();
            } finally {
               BDJSecurityManager.getInstance().leaveMiddleWare();
            }
         }

         return this.permissionSettings;
      }
   }

   /**
    * Lazy like getPermissionManifest, but through loadSecurityFile.
    */
   public final CertificateChain getSecurityContext() {
      synchronized(this.lock) {
         if (null == this.securityContext) {
            BDJSecurityManager.getInstance().enterMiddleWare();

            try {
               this.proxy.loadSecurityFile();
            } finally {
               BDJSecurityManager.getInstance().leaveMiddleWare();
            }
         }

         return this.securityContext;
      }
   }

   public final XletThreadGroup getThreadGroup() {
      return null != this.proxy ? this.proxy.getThreadGroup() : null;
   }

   public final Object getThreadLock() {
      return this.threadLock;
   }

   
   /**
    * Looks in the properties map first; after dispose that map is null, so calling this throws.
    */
   public Object getXletProperty(String key) {
      if (this.properties.containsKey(key)) {
         return this.properties.get(key);
      } else if (key.equals("javax.tv.xlet.service_context")) {
         // Always answers with the first service context from the factory.
         return ServiceContextFactory.getInstance().getServiceContexts()[0];
      } else {
         String[] args;
         if (key.equals("dvb.org.id")) {
            // Ids come back as lowercase hex with no prefix; for example org id 255 gives "ff".
            String orgId = Integer.toHexString(this.proxy.getOrgId());
            return orgId;
         } else if (key.equals("dvb.app.id")) {
            String appId = Integer.toHexString(this.proxy.getAppId());
            return appId;
         } else if (key.equals("dvb.caller.parameters")) {
            return this.proxy.getPermittedClassPath();
         } else if (key.equals("javax.tv.xlet.args")) {
            // When the app has no parameters the empty array becomes null.
            return (args = AppsDatabaseHelper.getAppParameters(this.proxy.getOrgId(), this.proxy.getAppId())).length == 0 ? null : args;
         } else {
            // Unknown keys are reported through Assert and then yield null.
            Assert.assertTrueMessage(false, "unknown xlet property");
            return null;
         }
      }
   }

   /**
    * Turns each URL-style entry into a canonical file path. An entry that fails canonicalization
    * is dropped silently, so the result can be shorter than the input.
    */
   public final void setAccessiblePaths(String[] paths) {
      ArrayList canonicalPaths = new ArrayList();

      for(int index = 0; index < paths.length; ++index) {
         String path;
         // Strips the nine-character jar:file: prefix and the trailing !/ marker; for example
         // jar:file:/d/app.jar!/ becomes /d/app.jar.
         if ((path = new String(paths[index])).startsWith("jar:file:") && path.endsWith("!/")) {
            path = path.substring(9, path.length() - 2);
         } else if (path.startsWith("file://")) {
            path = path.substring(7);
         }

         // Only one trailing separator is removed.
         if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
         }

          try {
              canonicalPaths.add((new File(path)).getCanonicalPath());
          } catch (IOException ignored) {

          }
      }

      this.accessiblePaths = (String[])canonicalPaths.toArray(new String[0]);
   }

   /**
    * All three queues run in the xlet's thread group and are named after the xlet. Only the event
    * and AWT queues are added to the watch list.
    */
   public final void createQueues() {
      this.eventQueue = new EventQueue(this, this.getThreadGroup(), (new StringBuffer()).append("BDJEventQueueThread-").append(this.getName()).toString());
      this.mediaQueue = new MediaEventQueue(this, this.getThreadGroup(), (new StringBuffer()).append("BDJMediaEventQueueThread-").append(this.getName()).toString());
      this.awtQueue = new EventQueue(this, this.getThreadGroup(), (new StringBuffer()).append("AWTEventQueueThread-").append(this.getName()).toString());
      if (debugQueues) {
         EventQueues.addToWatch(this.eventQueue);
         EventQueues.addToWatch(this.awtQueue);
      }

   }

   /**
    * Must run before paint, which sends to paintRunner without a null check.
    */
   public final void startPaintThread() {
      this.paintRunner = new CommandRunner(this.toString(), "PaintRunner");
      this.paintThread = new Thread(this.getThreadGroup(), this.paintRunner, (new StringBuffer()).append("BDJPaintRunnerThread-").append(this.getName()).toString());
      this.paintThread.start();
   }

   public final boolean isRunning() {
      return this.proxy.isVerified();
   }

   public final boolean isDisposed() {
      return this.disposed;
   }

   public final boolean isAllowed(String className) {
      return null != this.proxy ? this.proxy.isSharedClass(className) : false;
   }

   /**
    * Posts the request instead of calling AppContext directly; a disposed context is logged, but
    * the task is still posted, and the task itself then skips the call.
    */
   public void notifyDestroyed() {
      if (this.disposed) {
         Logger2.error((new StringBuffer()).append("notifyDestroyed(), the context has been disposed: ").append(this).toString());
      }

      EventQueue.postToSecondaryQueue(new ContextEventTask(this, 0));
   }

   public void notifyPaused() {
      if (this.disposed) {
         Logger2.error((new StringBuffer()).append("notifyPaused(), the context has been disposed: ").append(this).toString());
      }

      EventQueue.postToSecondaryQueue(new ContextEventTask(this, 1));
   }

   public final void addImage(Image image) {
      if (this.images.indexOf(image) == -1) {
         this.images.add(image);
      }

   }

   /**
    * The order matters here. disposed is set first so notify requests that are already queued get
    * skipped, and the proxy is nulled only after the thread join, which may still rely on it.
    */
   public final void dispose() {
      this.disposed = true;
      if (this.sceneFactory != null) {
         HPrivateInterface.disposeHSceneFactory(this.sceneFactory);
         this.sceneFactory = null;
      }

      // Queues and the paint runner are shut down before the tracked threads are joined.
      this.disposeQueues();
      this.stopPaintThread();
      this.looks.release();
      if (this.animationRegistry != null) {
         this.animationRegistry.destroyAll();
      }

      synchronized(this.threads) {
         // Each tracked thread gets up to 3000 ms to finish before it is stopped, so three stuck
         // threads can hold up dispose for about nine seconds.
         long timeout = 3000L;
         Thread thread = null;

         for(int index = 0; index < this.threads.size(); ++index) {
            thread = (Thread)this.threads.get(index);

            try {
               // An interrupt during the join skips the stop for that thread and moves on to the
               // next one.
               thread.join(timeout);
               if (thread.isAlive()) {
                  ThreadControlBase.getInstance().stop(thread);
               }
            } catch (InterruptedException ignored) {
            }
         }

         this.threads.clear();
      }

      // Unregistering comes after the threads are gone, so their lookups still resolve while they
      // finish.
      ContextRegistry.getInstance().unregister(this);
      HPrivateInterface.releaseHDevices(this);
      if (null != this.scenes) {
         this.scenes.clear();
      }

      this.scenes = null;
      this.looks = null;
      this.certificates = null;
      this.securityContext = null;
      // From here on, getAppId, getOrgId, getAppPath and getCertificates would throw, because they
      // dereference the proxy.
      this.proxy = null;
      this.accessiblePaths = null;
      // Cleared under lock so a loader still running inside getPermissionManifest or
      // getPermissionSettings finishes before the fields go away.
      synchronized(this.lock) {
         this.permissionSettings = null;
         this.permissionManifest = null;
      }

      synchronized(this.extraClasspaths) {
         this.extraClasspaths.clear();
      }

      if (null != this.properties) {
         this.properties.clear();
      }

      this.properties = null;
      if (null != this.images && 0 != this.images.size()) {
         Iterator iterator = this.images.iterator();

         while(iterator.hasNext()) {
            Image image = (Image)iterator.next();
            image.flush();
         }

         this.images.clear();
      }

      this.images = null;
   }

   public final void removeClasspath(String path) {
      synchronized(this.extraClasspaths) {
         if (this.extraClasspaths.contains(path)) {
            this.extraClasspaths.remove(path);
         }

      }
   }

   public final void removeThread(Thread thread) {
      if (traceThreads) {
         (new StringBuffer()).append("remove threadList ").append(thread).toString();
      }

      synchronized(this.threads) {
         if (this.threads.contains(thread)) {
            this.threads.remove(thread);
         }

      }
   }

   public void resumeRequest() {
      if (this.disposed) {
         Logger2.error((new StringBuffer()).append("resumeRequest(), the context has been disposed: ").append(this).toString());
      }

      EventQueue.postToSecondaryQueue(new ContextEventTask(this, 2));
   }

   /**
    * Blocks the caller until the paint runner has both accepted and finished the command; each
    * failure is logged but nothing is returned.
    */
   public final void paint(Command command) {
      if (this.disposed) {
         Logger2.error("the xlet context is already disposed");
      } else {
         boolean succeeded;
         if (!(succeeded = this.paintRunner.send(command, 0))) {
            Logger2.error("send paint command failed");
         } else if (!(succeeded = this.paintRunner.awaitCompletion(0))) {
            Logger2.error("wait for paint command's completion failed");
         }
      }
   }

   public final void setPermissionManifest(ManifestParser manifest) {
      synchronized(this.lock) {
         this.permissionManifest = manifest;
      }
   }

   public final void setPermissionSettings(Settings settings) {
      synchronized(this.lock) {
         this.permissionSettings = settings;
      }
   }

   public final void setSecurityContext(CertificateChain context) {
      synchronized(this.lock) {
         this.securityContext = context;
      }
   }

   /**
    * Holds the context's monitor, the same one stopPaintThread and getAnimationRegistry use. A
    * second call does nothing because each queue is nulled after it is woken or shut down.
    */
   public final synchronized void disposeQueues() {
      if (this.eventQueue != null) {
         if (debugQueues) {
            EventQueues.removeFromWatch(this.eventQueue);
         }

         this.eventQueue.wakeUp();
         this.eventQueue = null;
      }

      if (this.awtQueue != null) {
         if (debugQueues) {
            EventQueues.removeFromWatch(this.awtQueue);
         }

         this.awtQueue.wakeUp();
         this.awtQueue = null;
      }

      // The media queue is shut down rather than woken and was never added to the watch list.
      if (this.mediaQueue != null) {
         this.mediaQueue.shutdown();
         this.mediaQueue = null;
      }

   }

   /**
    * Gives the runner 500 in its stop call and forgets it and its thread, so paint must not be
    * called afterwards.
    */
   private synchronized void stopPaintThread() {
      if (this.paintRunner != null) {
         this.paintRunner.stop(500);
         this.paintRunner = null;
         this.paintThread = null;
      }

   }

   public String toString() {
      return (new StringBuffer()).append(super.toString()).append("( ").append(this.proxy).append(" )").toString();
   }

   /**
    * Unless skipWait is set, waits while the global suspend flag is on and keeps waiting across
    * interrupts. A thread group that does not match this context is only logged, and the lock
    * object is still handed out.
    */
   final Object getThreadObject(Thread thread, boolean skipWait) {
      if (!skipWait) {
         synchronized(suspendLock) {
            while(suspended) {
               try {
                  suspendLock.wait();
               } catch (InterruptedException e) {
                  if (DebugConfig.isSafeMode()) {
                     Logger2.printStackTrace(e.getStackTrace());
                  }
               }
            }
         }
      }

      ThreadGroup group;
      if ((group = thread.getThreadGroup()) instanceof XletThreadGroup) {
         XletThreadGroup xletGroup = (XletThreadGroup)group;
         if (this.hashCode() != xletGroup.getContextHash()) {
            Logger2.debug((new StringBuffer())
                    .append("incorrect context: ")
                    .append(xletGroup.getContext()).append(" for thread: ")
                    .append(thread).append(", thread group: ")
                    .append(xletGroup).append(", checked context: ")
                    .append(this).toString());
         }
      } else {
         Logger2.debug((new StringBuffer())
                 .append("incorrect thread group: ")
                 .append(group).append(" for thread: ")
                 .append(thread).append(", check for context: ")
                 .append(this).toString());
      }

      // The first request for a thread stores a new Object, and later requests return that same
      // object.
      synchronized(this.threadLock) {
         if (!this.threadObjects.containsKey(thread)) {
            this.threadObjects.put(thread, new Object());
         }

         return this.threadObjects.get(thread);
      }
   }

   /**
    * Carries one lifecycle request to AppContext: 0 means destroyed, 1 paused and 2 resume,
    * matching the posting methods above.
    */
   private static final class ContextEventTask implements LockWatcher {
      private MainXletContext context = null;
      private int eventType;

      public ContextEventTask(MainXletContext context, int eventType) {
         this.context = context;
         this.eventType = eventType;
      }

      public final void callEvent() {
         // Checks for disposal again at run time because dispose may have run after the task was
         // posted, and getOrgId would then hit a null proxy.
         if (null != this.context && !this.context.isDisposed()) {
            int orgId = this.context.getOrgId();
            int appId = this.context.getAppId();
            switch(this.eventType) {
            case 0:
               AppContext.getInstance().notifyDestroyed(orgId, appId);
               return;
            case 1:
               AppContext.getInstance().notifyPaused(orgId, appId);
               return;
            case 2:
               AppContext.getInstance().resumeRequest(orgId, appId);
               return;
            default:
               Assert.assertTrue(false);
            }
         } else {
            Logger2.error((new StringBuffer()).append("EventType(").append(this.eventType).append("), the context has been disposed: ").append(this.context).toString());
         }

      }

      /**
       * Drops the context reference, after which callEvent only logs.
       */
      public final void release() {
         this.context = null;
      }
   }
}
