package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.britetec.BasePlayer;
import com.britetec.PlayListPlayer;
import com.britetec.PlayerManager;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;
import com.event.EventQueue;
import com.event.LockWatcher;
import com.event.QueuedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.media.Controller;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.RatingDimension;
import javax.tv.service.ReadPermission;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import org.bluray.net.BDLocator;

/**
 * Lock order: the monitor thread holds pendingRequests while processNextRequest may take
 * serviceMap through findServiceEntry. No method in this class takes pendingRequests while holding
 * serviceMap.
 */
public final class ServiceManagerImpl
extends SIManager {
	
	/**
	 * Guards creation and the null checks on instance. getInstance holds it for the whole wait on
	 * the initializer, so concurrent first callers queue behind a single construction.
	 */
	private static final Object instanceLock = new Object();
	/**
	 * Written only by setInstance from the event-queue thread. It stays null if construction
	 * throws, for example when the title count is -1.
	 */
	private static ServiceManagerImpl instance = null;	
	
	/**
	 * get service manager instance
	 * it's synchronized static method
	 * 
	 * @return service manager instance
	 */
	public static ServiceManagerImpl getInstance() {
		synchronized(instanceLock) {
			if( null==instance ) {
				ManagerInitializer init = new ManagerInitializer();
				// Construction runs as a LockWatcher event on the secondary queue, not on the
				// caller's thread. The caller then waits on the returned QueuedEvent before
				// reading instance.
				QueuedEvent qe = EventQueue.postToSecondaryQueue(init);
				qe.awaitDone(0L);
			}
		}
		
		return instance;
	}

	/**
	 * notify component change of the service
	 * run at new thread
	 * 
	 * @param titleNumber 	title number of the service
	 * @param playListNumber	playlist number of the service
	 * @param componentTag	component tag
	 */
	public static void notifyServiceComponentChange(final int titleNumber, final int playListNumber, final int componentTag) {
		
		// Nothing happens before the manager exists, so early notifications are dropped rather
		// than queued.
		synchronized(instanceLock) {
			if( null==instance )	
			{
				return;
			}
		}
		
		String serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(titleNumber)).toString();
		
		final ServiceEntry se = instance.findServiceEntry(serviceLocator);
		if( null==se ) {
			// A missing entry is logged only in safe mode; otherwise the notification is simply
			// ignored.
			if( DebugConfig.isSafeMode() ) {
				Logger2.error("Can't get service info!");				
			}
			return;
		}		
		
		
		Runnable run = new Runnable() {

			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				// Runs on its own thread so the caller does not wait for BDJTitleInfoHelper. The
				// playlist number is padded to width five, the same file-name form used by
				// processNextRequest.
				int[] componentLength = BDJTitleInfoHelper.getEachComponentLength(componentTag, StringUtil.formatPadded(playListNumber, 5));
				se.updateComponents(playListNumber, componentTag, componentLength);
			}
			
		};
		
		new Thread(run, "notifyServiceComponentChange").start();
		
	}
	
	/**
	 * for notify title change
	 */
	public static void refreshServices() {
		
		// Refreshing does nothing until the manager exists.
		synchronized(instanceLock) {
			if( null==instance )	
			{
				return;
			}
		}		
		
		// existence flags of First Playback and Top Menu titles, and the count of numbered titles
		int[] newInfo = new int[3];
		newInfo[2] = BDJTitleInfoHelper.getTitleCount();
		// A count of -1 aborts the refresh with InvalidStateError before any map entry or snapshot
		// changes.
		if(-1==newInfo[2]) {
			throw new InvalidStateError();
		}
		newInfo[0] = BDJTitleInfoHelper.isTitleExist(0xffff)?1:0;
		newInfo[1] = BDJTitleInfoHelper.isTitleExist(0x0000)?1:0;

		synchronized(instance.serviceMap) {
			String serviceLocator = null;	

			// check First Playback Title change
			if( newInfo[0]!=instance.serviceState[0] ) {
				serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(0xffff)).toString();
				if( 0==newInfo[0] ) {
					instance.serviceMap.remove(serviceLocator);
				}else {
					instance.serviceMap.put(serviceLocator, new ServiceEntry(0xffff));
				}
			}
			
			// check Menu Title change
			if( newInfo[1]!=instance.serviceState[1] ) {
				serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(0x0000)).toString();
				if( 0==newInfo[1] ) {
					instance.serviceMap.remove(serviceLocator);
				}else {
					instance.serviceMap.put(serviceLocator, new ServiceEntry(0x0000));
				}
			}
			
			// check FromZeroToMaxTitle change
			if( newInfo[2] > instance.serviceState[2] ) {
				for(int i=instance.serviceState[2]; i<newInfo[2]; i++) {
					serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(i+1)).toString();
					instance.serviceMap.put(serviceLocator, new ServiceEntry(i+1));
				}
			}else if( newInfo[2] < instance.serviceState[2] ) {
				for(int i=newInfo[2]; i<instance.serviceState[2]; i++) {
					serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(i+1)).toString();
					instance.serviceMap.remove(serviceLocator);
				}
			}
			
			// services is rebuilt from the map after loadComponentInfo(), so its order follows HashMap
			// iteration, not the First Playback, Top Menu, 1..n order set by initServices.
			Iterator entryIter = instance.serviceMap.values().iterator();
			ArrayList tempList = new ArrayList();
			
			while( entryIter.hasNext() ) {
				ServiceEntry se = (ServiceEntry)entryIter.next(); 
				// Every entry, old or new, reloads its component info before its service is taken,
				// so the rebuilt array reflects the disc as it is now.
				se.loadComponentInfo();
				tempList.add(se.getService());
			}
			
			instance.services = (TitleImpl[])tempList.toArray(new TitleImpl[0]);
			// The snapshot is replaced only after the map and array are updated, inside the same
			// lock, so readers holding serviceMap never see them out of step.
			instance.serviceState = newInfo;
		}
	}
	
	/**
	 * The services returned by filterServices, read and replaced only under the serviceMap lock.
	 * initServices fills it with fresh TitleImpl objects; refreshServices fills it with each
	 * entry's getService result.
	 */
	private TitleImpl[] services = null;
	/**
	 * Holds [First Playback exists 0/1, Top Menu exists 0/1, count of numbered titles], as read by
	 * initServices and, after each refresh, refreshServices.
	 */
	private int[] serviceState = {0, 0, 0};
	/**
	 * Set true in the constructor just before the monitor thread starts, so the loop's first check
	 * passes.
	 */
	private boolean running = false;
	/**
	 * FIFO queue of requests, and also the monitor used for wait/notifyAll between addRequest and
	 * the monitor thread. processNextRequest always takes index 0.
	 */
	private ArrayList pendingRequests = new ArrayList();
	private HashMap serviceMap = new HashMap();
	private Thread monitorThread = null;
	private String preferredLanguage = null;
	
	/**
	 * constructor
	 */
	public ServiceManagerImpl() {		
		
		// Runs before the thread exists, so the map is filled before any request can be processed.
		// An InvalidStateError here ends construction with no thread started.
		initServices();		
		
		// start managed services
		if( null==monitorThread ) {
			
			final ServiceManagerImpl owner = this;
			
			Runnable run = new Runnable() {

				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run() {
					
					while( isRunning(owner) ) {
						
						// The loop holds pendingRequests while calling processNextRequest, so
						// addRequest and cancelRequest block until the current request is
						// answered.
						synchronized (getPendingRequests(owner)) {
							if( 0==getPendingRequests(owner).size() ) {
								try {	
									// wait releases the lock until addRequest calls notifyAll.
									// After a spurious or interrupted wakeup the list may still be
									// empty, and processNextRequest then just returns.
									getPendingRequests(owner).wait();
								} catch (InterruptedException e) {
									Logger2.printStackTrace(e.getStackTrace());
								}
							}
						
							try {
								processNextRequest(owner);
							}catch(Throwable e) {				
								Logger2.printStackTrace(e.getStackTrace());
							}
						}
					}	
					
				}
				
			};
			
			monitorThread = new Thread(run, "ServiceMonitor");
	
		}
					
		running = true;
		monitorThread.start();	
	}
	
	/**
	 * queue a request for the monitor thread
	 * 
	 * @param request request to queue
	 */
	public final void addRequest(SIRequest request) {
		synchronized(pendingRequests) {
			pendingRequests.add(request);
			// notifyAll wakes the monitor thread if it is waiting on an empty list.
			pendingRequests.notifyAll();
		}

	}

	/**
	 * cancel a pending request
	 * 
	 * @param request request to cancel
	 * 
	 * @return true if the request was pending and has been removed
	 */
	public final boolean cancelRequest(SIRequest request) {
		synchronized(pendingRequests) {
			// Only requests still waiting in the queue can be cancelled; one already taken by
			// processNextRequest returns false. A cancelled request is told CANCELED, and the cast
			// expects only ServiceRequest objects in the queue.
			if( !pendingRequests.contains(request) ) {
				return false;
			}
			
			boolean result = pendingRequests.remove(request);
			if( result ) {
				((ServiceRequest)request).fail(SIRequestFailureType.CANCELED);
			}
			
			return result;
		}

		
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#filterServices(javax.tv.service.navigation.ServiceFilter)
	 */
	public final ServiceList filterServices(ServiceFilter filter) {
		synchronized(serviceMap) {
			ServiceList list = null;
			
			// A null filter returns every service. Otherwise each service is offered to
			// filter.accept in array order, and the accepted ones are copied into a new array.
			if( null==filter ) {
				list = new ServiceListImpl(services);
			}else {
				Vector v = new Vector();
				
				for(int i=0; i<services.length; i++) {
					if( filter.accept(services[i]) ) {
						v.add(services[i]);
					}
				}	
				
				TitleImpl[] titles = new TitleImpl[v.size()];
				v.copyInto(titles);
				
				list = new ServiceListImpl(titles);
			}
			
			return list;			
		}

	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#getPreferredLanguage()
	 */
	public final String getPreferredLanguage() {
		return preferredLanguage;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#getRatingDimension(java.lang.String)
	 */
	public final RatingDimension getRatingDimension(String identifier)
			throws SIException {
		// Only the parental lock dimension exists: any other name throws SIException, and a null
		// name throws NullPointerException from equals.
		if( !identifier.equals("BD_ROM_PARENTAL_LOCK") ) {
			throw new SIException();
		}
		
		return new RatingDimensionImpl("BD_ROM_PARENTAL_LOCK");
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#getService(javax.tv.locator.Locator)
	 */
	public final Service getService(Locator locator)
			throws InvalidLocatorException, NullPointerException {
		if( null==locator ) {
			throw new NullPointerException();
		}		
		
		BDLocator bdloc = null;
		try {
			// The locator is reparsed from its external form, so any Locator implementation is
			// accepted. A parse failure becomes the javax.tv InvalidLocatorException.
			bdloc = new BDLocator(locator.toExternalForm());
		} catch (org.davic.net.InvalidLocatorException e) {
			throw new InvalidLocatorException(locator);
		}
		System.getSecurityManager().checkPermission(
				new ReadPermission(locator));
		
		
		int titleNumber = bdloc.getTitleNumber();
		int playlistNumber = bdloc.getPlayListId();
		// A negative title number means the locator names no title. The result is a new TitleImpl,
		// not the one held in services, with the playlist set only when the locator carries one.
		if( -1 >= titleNumber ) {
			throw new InvalidLocatorException(locator);
		}
		
		//----create TitleImpl
		TitleImpl title = new TitleImpl(titleNumber);
		if(playlistNumber!=-1) {
			title.setPlaylistNumber(playlistNumber);
		}
		
		return title;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#getSupportedDimensions()
	 */
	public final String[] getSupportedDimensions() {
		return new String[] {"BD_ROM_PARENTAL_LOCK"};
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#getTransports()
	 */
	public final Transport[] getTransports() {
		return new Transport[] { new TransportImpl("BD_ROM") };
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#registerInterest(javax.tv.locator.Locator, boolean)
	 */
	public final void registerInterest(Locator locator, boolean enabled)
			throws InvalidLocatorException {
		if( locator==null ) {
			throw new NullPointerException();
		}
		
		try {
			// The parsed locator is discarded; parsing only proves it is a valid BDLocator before
			// the permission check.
			new BDLocator(locator.toExternalForm());
		} catch (org.davic.net.InvalidLocatorException e) {
			throw new InvalidLocatorException(locator);
		}
		System.getSecurityManager().checkPermission(
				new ReadPermission(locator));

	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#retrieveProgramEvent(javax.tv.locator.Locator, javax.tv.service.SIRequestor)
	 */
	public final SIRequest retrieveProgramEvent(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException {

		if( null==locator ) {
			throw new NullPointerException();
		}
		
		BDLocator bdLoc = null;
		// A BDLocator is used as is; any other locator is parsed from its external form.
		if( locator instanceof BDLocator ) {
			bdLoc = (BDLocator)locator;
		}else {
			try {
				bdLoc = new BDLocator(locator.toExternalForm());
			} catch (org.davic.net.InvalidLocatorException e) {
				throw new InvalidLocatorException(locator);
			}
		}
		
		// Type 5 requests are answered with DATA_UNAVAILABLE by processNextRequest.
		return new ServiceRequest(requestor, bdLoc, 5);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#retrieveServiceDetails(javax.tv.locator.Locator, javax.tv.service.SIRequestor)
	 */
	public final SIRequest retrieveServiceDetails(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException {
		// Unlike retrieveProgramEvent, both arguments are required here, and the permission check
		// comes before parsing.
		if( null==locator || null==requestor ) {
			throw new NullPointerException();
		}
		System.getSecurityManager().checkPermission(
				new ReadPermission(locator));		
		
		BDLocator bdLoc = null;
		if( locator instanceof BDLocator ) {
			bdLoc = (BDLocator)locator;
		}else {
			try {
				bdLoc = new BDLocator(locator.toExternalForm());
			} catch (org.davic.net.InvalidLocatorException e) {
				throw new InvalidLocatorException(locator);
			}
		}
		
		// Type 0 requests fall to the default branch of processNextRequest, which looks up the
		// title's ServiceEntry, so a locator with no title is refused here.
		if( bdLoc.getTitleNumber()==-1 ) {
			throw new InvalidLocatorException(locator);
		}
		
		return new ServiceRequest(requestor, bdLoc, 0);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#retrieveSIElement(javax.tv.locator.Locator, javax.tv.service.SIRequestor)
	 */
	public final SIRequest retrieveSIElement(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException {
		if( null==requestor ) {
			throw new NullPointerException();
		}
		
		BDLocator bdLoc = null;
		if( locator instanceof BDLocator ) {
			bdLoc = (BDLocator)locator;
		}else {
			try {
				bdLoc = new BDLocator(locator.toExternalForm());
			} catch (org.davic.net.InvalidLocatorException e) {
				throw new InvalidLocatorException(locator);
			}
		}	
		
		System.getSecurityManager().checkPermission(
				new ReadPermission(locator));
		
		boolean isInvalidLocator = false;
		boolean isJarFileItem = bdLoc.isJarFileItem();
		boolean isSoundItem = bdLoc.isSoundItem();
		
		boolean isPlayListItem = bdLoc.isPlayListItem();
		int playlistNumber = bdLoc.getPlayListId();
		
		// JAR and sound items are refused. So is a playlist item with no playlist id: such a
		// locator throws here instead of reaching processNextRequest.
		if( isJarFileItem || isSoundItem ) {
			isInvalidLocator = true;
		}
		
		if( isPlayListItem && -1==playlistNumber ) {
			isInvalidLocator = true;
		}
		
		if( isInvalidLocator ) {
			throw new InvalidLocatorException(locator);
		}
		
		// Type 1 requests are handled by the element branch of processNextRequest.
		return new ServiceRequest(requestor, bdLoc, 1);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIManager#setPreferredLanguage(java.lang.String)
	 */
	public final void setPreferredLanguage(String preference) {
		preferredLanguage = preference;
	}
	
	/**
	 * Returns null when no entry exists for the key.
	 */
	private ServiceEntry findServiceEntry(String locator) {
		synchronized(serviceMap) {
			ServiceEntry se = null;
			
			Object o = serviceMap.get(locator);
			if( null!=o ) {
				se = (ServiceEntry)o;
			}
			
			return se;
		}

	}	
	
	private void initServices() {
		synchronized(serviceMap) {
			// Reads the same three values that refreshServices later compares against, and aborts
			// with InvalidStateError on a count of -1.
			serviceState[2] = BDJTitleInfoHelper.getTitleCount();
			if(-1==serviceState[2]) {
				throw new InvalidStateError();
			}
			serviceState[0] = BDJTitleInfoHelper.isTitleExist(0xffff)?1:0;
			serviceState[1] = BDJTitleInfoHelper.isTitleExist(0x0000)?1:0;
			
			ArrayList list = new ArrayList();
			String serviceLocator = null;		
			
			// Services are listed in the order First Playback, Top Menu, then titles 1 to n.
			// Existing map entries are kept, so a repeated call does not replace them.
			if( 1==serviceState[0] ) {
				
				list.add(new TitleImpl(0xffff));	
				
				serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(0xffff)).toString();
				
				if( !serviceMap.containsKey(serviceLocator) ) {
					
					ServiceEntry se = new ServiceEntry(0xffff);
					serviceMap.put(serviceLocator, se);
				}
			}
			
			if( 1==serviceState[1] ) {
				
				list.add(new TitleImpl(0x0000));	
				
				serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(0x0000)).toString();
				
				if( !serviceMap.containsKey(serviceLocator) ) {
					
					ServiceEntry se = new ServiceEntry(0x0000);
					serviceMap.put(serviceLocator, se);
				}
			}		
			
			for(int i=0; i<serviceState[2]; i++) {
				
				list.add(new TitleImpl(i+1));	
				
				serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(i+1)).toString();
				
				if( !serviceMap.containsKey(serviceLocator) ) {
					ServiceEntry se = new ServiceEntry(i+1);
					serviceMap.put(serviceLocator, se);
				}
			}
			
			services = (TitleImpl[])list.toArray(new TitleImpl[0]);
			
		}

		
	}
	
	private void deliverServiceInfo(ServiceRequest request, BDLocator locator) {
		//--- get Service Info	
		int titleNumber = locator.getTitleNumber();
		String serviceLocator = new StringBuffer().append("bd://").append(Integer.toHexString(titleNumber)).toString();
		ServiceEntry se = findServiceEntry(serviceLocator);
		if( null!=se ) {
			request.succeed(new SIRetrievable[]{se});
		}else {
			request.fail(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}

	/**
	 * set service manager instance
	 * 
	 * @param instance service manager instance
	 * 
	 * @return the given instance
	 */
	static ServiceManagerImpl setInstance(ServiceManagerImpl instance) {
		// Takes no lock. It runs on the queue thread while the caller of getInstance holds
		// instanceLock and waits for this event.
		ServiceManagerImpl.instance = instance;
		
		return instance;
	}

	/**
	 * get running flag
	 * 
	 * @param sm service manager
	 * 
	 * @return running flag
	 */
	static boolean isRunning(ServiceManagerImpl sm) {
		return sm.running;
	}

	/**
	 * get pending requests
	 * 
	 * @param sm service manager
	 * 
	 * @return pending requests
	 */
	static ArrayList getPendingRequests(ServiceManagerImpl sm) {
		return sm.pendingRequests;
	}

	/**
	 * process next request
	 * 
	 * @param sm service manager
	 */
	static void processNextRequest(ServiceManagerImpl sm) {
		// Reentrant: the monitor thread already holds this lock when it calls here. The empty
		// check covers wakeups with nothing queued.
		synchronized(sm.pendingRequests) {
			
			if( 0==sm.pendingRequests.size() ) {
				return;
			}
			
			// get request
			ServiceRequest request = (ServiceRequest)sm.pendingRequests.remove(0);
			// get locator
			BDLocator locator = request.getLocator();
			
			// Request types: 1 is element lookup, 3 is component lookup, 4 and 5 always fail with
			// DATA_UNAVAILABLE, and 0 or any other value falls to the default branch.
			switch(request.getRequestType()) {
				case 1:
					if( locator.isPlayListItem() ) {
						
						 // get service number			
						int titleNumber = locator.getTitleNumber();
						int playListNumber = locator.getPlayListId();				
						String fileName = StringUtil.formatPadded(playListNumber, 5);
						int playItemNumber = locator.getPlayItemId();
						String[] componentTags = locator.getComponentTags();
						
						// With no play item, the answer is the playlist itself. A
						// checkRetrieveElement result of 1 means success, -2 means
						// DATA_UNAVAILABLE, and any other value means UNKNOWN.
						if( locator.getPlayItemId()==-1 ) {
							PlayListImpl playList = new PlayListImpl();
							
							int result = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, fileName, playItemNumber, componentTags);
							switch(result) {
								case 1:
									
									playList.setFileName(fileName);
									playList.setId(playListNumber);
									
									request.succeed(new SIRetrievable[]{playList});
									break;

								case -2:									
									request.fail(SIRequestFailureType.DATA_UNAVAILABLE);									
									break;
									
								default:									
									request.fail(SIRequestFailureType.UNKNOWN);						
									break;
							}
							
						}else {						
						
							// With component tags, each tag yields one ComponentRetrievable, and
							// the same check runs once per tag. Any non-1 result or bad tag fails
							// the whole request and returns without calling succeed.
							if( locator.getComponentTags() != null ) {
								String[] ctags = locator.getComponentTags();
								SIRetrievable[] components = new SIRetrievable[ctags.length];
								
								for(int i=0; i<ctags.length; i++) {				
									
									int result = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, fileName, playItemNumber, componentTags);
									
									switch(result) {
										case 1:
											// Tags have the form prefix:number; "A1:2" splits into
											// "A1" and "2", giving stream 2 with type 2. A missing
											// or non-numeric number part throws and fails the
											// request as UNKNOWN.
											String[] parts = StringUtil.split(ctags[i], ':');
											int stream_number;
											try {
												stream_number = Integer.parseInt(parts[1]);
											} catch (RuntimeException e) {
												request.fail(SIRequestFailureType.UNKNOWN);
												return;
											}
											
											int type = 0;
											ComponentRetrievable comp = null;
											
											// V1 always uses stream 1 whatever number was parsed.
											// V2, A1, A2 and P map to types 6, 2, 5 and 3, each
											// with the parsed stream.
											if( parts[0].equals("V1") ) {
												type = 1;
												comp = new ComponentRetrievable(titleNumber, fileName, playItemNumber, 1, type);
											}else if( parts[0].equals("V2") ) {
												type = 6;
												comp = new ComponentRetrievable(titleNumber, fileName, playItemNumber, stream_number, type);
											}else if( parts[0].equals("A1") ) {
												type = 2;
												comp = new ComponentRetrievable(titleNumber, fileName, playItemNumber, stream_number, type);
											}else if( parts[0].equals("A2") ) {
												type = 5;
												comp = new ComponentRetrievable(titleNumber, fileName, playItemNumber, stream_number, type);
											}else if( parts[0].equals("P") ) {
												type = 3;
												comp = new ComponentRetrievable(titleNumber, fileName, playItemNumber, stream_number, type);
											}else {
												// An unknown prefix fails the request.
												request.fail(SIRequestFailureType.UNKNOWN);
												return;
											}
											
											components[i] = comp;
											
											break;
	
										case -2:									
											request.fail(SIRequestFailureType.DATA_UNAVAILABLE);
											return;
											
										default:									
											request.fail(SIRequestFailureType.UNKNOWN);
											return;							
									}
									
								}
								
								request.succeed(components);							
							}else {
								// A play item with no tags is answered with a PlayItemImpl after
								// the same three-way result check.
								PlayItemImpl playItem = new PlayItemImpl(fileName, playItemNumber);
								
								int result = BDJTitleInfoHelper.checkRetrieveElement(titleNumber, fileName, playItemNumber, componentTags);
								switch(result) {
									case 1:
										request.succeed(new SIRetrievable[]{playItem});
										break;
		
									case -2:									
										request.fail(SIRequestFailureType.DATA_UNAVAILABLE);									
										break;
										
									default:									
										request.fail(SIRequestFailureType.UNKNOWN);						
										break;
								}
							}					
						}
											
					}else {
						// A non-playlist locator that names a title is answered like a type 0
						// request.
						if( locator.getTitleNumber()!=-1 ) {
							sm.deliverServiceInfo(request, locator);
						}
					}
						
					break;

				case 3:
					// get service number	
					int serviceNumber = locator.getTitleNumber();
					
					boolean useDefaultPlaylistNumber = true;
					// For the title now playing, a single started player's current locator
					// supplies the playlist and play item. Otherwise the title's default playlist
					// with play item 0 is used.
					if( BDJTitleInfoHelper.getCurrentTitleNumber()==serviceNumber ) {
						BasePlayer[] players = PlayerManager.getInstance().getPlayers(1);
						if( null!=players && 1==players.length && Controller.Started==players[0].getState() ) {
							// The cast requires the single started player to be a PlayListPlayer.
							locator = ((PlayListPlayer)players[0]).getCurrentLocator();
							useDefaultPlaylistNumber = false;
						}else {
							useDefaultPlaylistNumber = true;
						}
						
					}
					
					String fileName = null;
					int playItemNumber = 0;
					if( useDefaultPlaylistNumber ) {
						fileName = BDJTitleInfoHelper.getDefaultPlayList(serviceNumber);
					}else {
						fileName = StringUtil.formatPadded(locator.getPlayListId(), 5);
						playItemNumber = locator.getPlayItemId(); 
					}
					
					// A missing playlist name, or a play item with no components, fails with
					// DATA_UNAVAILABLE. Otherwise the components are copied into an SIRetrievable
					// array and delivered.
					if( null==fileName ) {
						request.fail(SIRequestFailureType.DATA_UNAVAILABLE);						
					}else {					
						
						PlayItemImpl playItem = new PlayItemImpl(fileName, playItemNumber);
						ServiceComponent[] components = playItem.getComponents();
						if( null==components || 0==components.length ) {
							request.fail(SIRequestFailureType.DATA_UNAVAILABLE);
						}else {
							SIRetrievable[] r = new SIRetrievable[components.length];
							
							for(int i=0; i<r.length; i++) {
								r[i] = components[i];
							}
							
							request.succeed(r);
						}
					}					

					break;

				case 4:
				case 5:
					request.fail(SIRequestFailureType.DATA_UNAVAILABLE);
					break;

				default:	
					// Type 0, and any type not listed above, returns the title's ServiceEntry.
					sm.deliverServiceInfo(request, locator);
					break;
			}
		}

	}

	/**
	 * Event that getInstance runs on the secondary queue. callEvent constructs the manager and
	 * publishes it through setInstance; release has nothing to free.
	 */
	private static final class ManagerInitializer implements LockWatcher {

		/* (non-Javadoc)
		 * @see com.event.LockWatcher#callEvent()
		 * 
		 * Create the Service Manager
		 */
		public final void callEvent() {				
			ServiceManagerImpl.setInstance(new ServiceManagerImpl());
		}

		/* (non-Javadoc)
		 * @see com.event.LockWatcher#release()
		 */
		public final void release() {
			
		}
	
	}	
	
}
