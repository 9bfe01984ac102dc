/*
 * Routes remote-control and keyboard input to applications and arbitrates exclusive reservations
 * of keys among them. Each registration records the calling context, its own copy of the requested
 * UserEventRepository and, for exclusive ones, a ResourceClient. A new exclusive claim first asks
 * the holders of any overlapping key to give it up, then announces the change to resource status
 * listeners. processKeyEvent turns a raw key report into a UserEvent and tries, in order,
 * exclusive AWT holders, exclusive listeners, the focused scene and shared listeners. It posts
 * work to each target context's event queue rather than calling listeners directly.
 */
package org.dvb.event;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.BDRootScene;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.event.TrackedEvent;
import com.event.UserInputDispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.event.HKeyCapabilities;
import org.havi.ui.event.HRcCapabilities;

public class EventManager implements ResourceServer  {
	private final static boolean debugLogging = DebugConfig.isFullScreen();
	
	private static Object instanceLock = new Object();
	private static EventManager instance;
	
	/**
	 * Created lazily on the first call while holding instanceLock, so concurrent first calls share
	 * one manager.
	 */
	public static EventManager getInstance() {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new EventManager();
			}
		}
		return instance;
	}
	
	/**
	 * Notified synchronously by fireResourceStatusEvent whenever an exclusive reservation is
	 * granted or given up.
	 */
	private LinkedList statusListeners = new LinkedList();
	/**
	 * Shared registrations: every live matching entry receives each event, and none of them blocks
	 * or is blocked by a reservation.
	 */
	private LinkedList globalUserListeners;
	/**
	 * Exclusive reservations delivered through the AWT queue of the focused component; a matching
	 * entry stops all further dispatch.
	 */
	private LinkedList exclusiveAwtListeners;
	/**
	 * Exclusive reservations delivered to a UserEventListener; the first live matching entry takes
	 * the event.
	 */
	private LinkedList exclusiveUserListeners;
	
	protected EventManager() {
		this.exclusiveAwtListeners = new LinkedList();
		this.exclusiveUserListeners = new LinkedList();
		this.globalUserListeners = new LinkedList();
	}
	
	/**
	 * Grants only if every existing exclusive holder of an overlapping key agrees to release it.
	 * On refusal it returns false and adds nothing, although holders that agreed before the
	 * refusal stay released.
	 */
	public boolean addExclusiveAccessToAWTEvent(ResourceClient client, UserEventRepository userevents) throws IllegalArgumentException {
		if (client == null) {
			throw new IllegalArgumentException("ResourceClient given to addExclusiveAccessToAWTEvent was null");
		}
		
		synchronized (this) {
			if (releaseConflicting(userevents)) {
				exclusiveAwtListeners.add(new AWTEventListenerTuple(client, userevents));				
				// Fired while the lock is held, so status listeners run on this thread before the
				// call returns.
				fireResourceStatusEvent(new UserEventUnavailableEvent(userevents));
				return true;
			} else {
				return false;
			}
		}
	}
	
	public void addResourceStatusEventListener(ResourceStatusListener listener) {
		statusListeners.add(listener);
	}
	
	/**
	 * Same grant rules as addExclusiveAccessToAWTEvent, but delivery later goes to listener on the
	 * registering context's queue instead of to the focused component.
	 */
	public boolean addUserEventListener(UserEventListener listener, ResourceClient client,
			UserEventRepository userevents) throws IllegalArgumentException {
		new StringBuffer().append("addUserEventListener ").append(listener).append("...").toString();
		
		if (client == null) {
			throw new IllegalArgumentException("ResourceClient==null!");
		}
		
		synchronized (this) {
			if (releaseConflicting(userevents)) {
				exclusiveUserListeners.add(new UserEventListenerTuple(listener, client, userevents));
				fireResourceStatusEvent(new UserEventUnavailableEvent(userevents));
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Shared registration with no ResourceClient: it never triggers releaseConflicting and is
	 * never asked to release, so it coexists with any exclusive claim, though an exclusive holder
	 * can still consume an event before it gets here.
	 */
	public synchronized void addUserEventListener(UserEventListener listener,
			UserEventRepository userevents) {
		new StringBuffer().append("addUserEventListener ").append(listener).append("...").toString();
		globalUserListeners.add(new UserEventListenerTuple(listener, null, userevents));
	}
	
	/**
	 * Process a key event and dispatch it to the listeners.
	 */
	public boolean processKeyEvent( String type, char keycode, int modifiers) {
		// Nothing can be routed before the root scene exists, so the report is dropped and false
		// returned.
		if (BDRootScene.getInstance()==null) {
			return false;
		}
		UserEvent event = null;
		
		boolean ret = false;
		long timestamp = System.currentTimeMillis();
		// KEYCHAR carries a character, so the event is built from it alone, with no modifiers, and
		// no capability check applies to it.
		if (type.equals("KEYCHAR")) {
			event = new UserEvent(this, 1, keycode, timestamp);
		} else {
			// Presses and releases of keys that neither capability class supports are dropped
			// before any listener sees them.
			if (type.equals("KEYDOWN")) {
				if (HKeyCapabilities.isSupported(keycode) ||
						HRcCapabilities.isSupported(keycode)) {
					event = new UserEvent(this, 1, 
							UserEvent.KEY_PRESSED, keycode, modifiers, timestamp);
				} else {
					return false;
				}
			} else if (type.equals("KEYUP")) {
				if (HKeyCapabilities.isSupported(keycode) || 
						HRcCapabilities.isSupported(keycode) ) {
					event = new UserEvent(this, 1, 
							UserEvent.KEY_RELEASED, keycode, modifiers, timestamp);
				} else {
					return false;
				}
			} else {
				// Any type other than KEYCHAR, KEYDOWN or KEYUP is treated as a programming error
				// and dispatches nothing.
				Assert.assertTrue(false);
				return false;
			}
			HRcCapabilities.isSupported(keycode);
		}
		
		UserInputDispatcher dispatcher = UserInputDispatcher.getInstance();
		
		// Starts from the focused component, or its parent when it is not itself a container, and
		// climbs to the first HScene. That scene's owning context decides below whether scene
		// delivery and exclusive AWT delivery apply.
		Component focused = dispatcher.getFocusedComponent();
		Component component = focused;
		Container container = null;
		if (component instanceof Container) {
			container = (Container) component;
		} else {
			if (component != null) {
				container = component.getParent();
			}
		}
		
		HScene hscene = null;
		while (container != null) {
			if (container instanceof HScene) {
				hscene = (HScene) container;
				break;
			}
			container = container.getParent();
		}
		
		MainXletContext hsceneContext = null;
		if (hscene != null) {
			hsceneContext = HPrivateInterface.getHSceneXletContext(hscene);
		}
		
		//Dispatch the user event to exclusive AWT listeners
		synchronized (this) {
		// The whole dispatch from here to the return runs under the manager lock, so registrations
		// cannot change mid-dispatch; entries whose context is null or disposed are dropped
		// without a status event.
		for (Iterator it = exclusiveAwtListeners.iterator(); it.hasNext();) {
			AWTEventListenerTuple tuple = (AWTEventListenerTuple) it.next();
			if ((null == tuple.m_context) || tuple.m_context.isDisposed()) {				
				it.remove(); //Remove the outdated exclusive AWT event listener
			} else if (tuple.m_userEvents.contains(event)) {
				// Only delivered when the focused scene belongs to the registering context.
				if (hsceneContext == tuple.m_context) {
					 BDJAWTKeyEventObject obj =
						new BDJAWTKeyEventObject(focused, event);
					tuple.m_context.getAwtEventQueue().postEvent(obj);
					if (debugLogging) {
						new StringBuffer().append("Post<Exclusive_AWTKeyEvent>:KeyType(")
						.append(event.getTypeName()).append("), KeyCode(").append(event.getCode())
						.append("), ListenerClass(").append(component.getClass().getName()).append(")")
						.toString();
					}
					return true;
				}
				// A matching reservation held by a context whose scene is not focused still
				// swallows the event: false is returned and no other listener is tried.
				return false;
			}
		}
		
		//Dispatch the user event to exclusive user event listeners
		for (Iterator it = exclusiveUserListeners.iterator(); it.hasNext();) {
			// Unlike AWT reservations, delivery here does not depend on focus; the first live
			// entry whose repository contains the event takes it and dispatch stops with true.
			UserEventListenerTuple tuple = (UserEventListenerTuple) it.next();
			if ((null != tuple.m_context) && !(tuple.m_context.isDisposed())) {
				if (tuple.m_userEvents.contains(event)) {
					BDJUserKeyEventObject obj =
					new BDJUserKeyEventObject(tuple.m_listener, event);
					tuple.m_context.getAwtEventQueue().postEvent(obj);
					if (debugLogging) {
						new StringBuffer().append("Post<Exclusive_UserKeyEvent>:KeyType(")
						.append(event.getTypeName()).append("), KeyCode(").append(event.getCode())
						.append("), ListenerClass(").append(tuple.m_listener.getClass().getName()).append(")")
						.toString();
					}
					return true;
				}
				 continue;
			}
			it.remove(); //Remove the outdated exclusive user event listener
		}
		
		// Dispatch the user event to AWT event queue for the owner context if it is activated.
		if ((component != null) && (hsceneContext != null)) {
			// Only focused 'HSceneContext', we do process it.
			boolean active = false;
			
		    // Typed characters always reach the focused scene; presses and releases reach it only
		    // when their code is in the scene's key-event list, e.g. a VK_UP press only if that
		    // list holds VK_UP.
		    if (event.getType() == UserEvent.KEY_TYPED) {
		      active = true;
		    } else {
		      int hKeys[] = hscene.getKeyEvents().getKeyEvents();
		      for (int i = 0; i < hKeys.length; i++) {
			if (event.getCode() == hKeys[i]) {
			  active = true;
			  break;
			}
		      }
		    }
		    
		    if (active) {
		    	// Posted with the focused component, and dispatch continues so shared listeners
		    	// also see the event.
		    	BDJAWTKeyEventObject obj = new BDJAWTKeyEventObject(focused, event);
				hsceneContext.getAwtEventQueue().postEvent(obj);

				ret = true;
				if (debugLogging) {
					new StringBuffer().append("Post<AWTKeyEvent>:KeyType(")
					.append(event.getTypeName()).append("), KeyCode(").append(event.getCode())
					.append("), ListenerClass(").append(focused.getClass().getName()).append(")")
					.toString();
				}
		    }
		}
		
		//Dispatch the user event to global user event listeners for all contextes.
		for (Iterator it = globalUserListeners.iterator(); it.hasNext();) {
			// Every live matching shared entry gets its own posted event object; ret becomes true
			// if any of them does.
			UserEventListenerTuple tuple = (UserEventListenerTuple) it.next();
			if ((null != tuple.m_context) && !(tuple.m_context.isDisposed())) {
				boolean boolValue = tuple.m_userEvents.contains(event);
				if (boolValue) {
					BDJUserKeyEventObject obj = 
						new BDJUserKeyEventObject(tuple.m_listener, event);
					tuple.m_context.getAwtEventQueue().postEvent(obj);
					if (debugLogging) {
						new StringBuffer().append("Post<AWTKeyEvent>:KeyType(")
						.append(event.getTypeName()).append("), KeyCode(").append(event.getCode())
						.append("), ListenerClass(").append(tuple.m_listener.getClass().getName()).append(")")
						.toString();
					}
					ret = true;
				}
				 continue;
			}
			it.remove(); //Remove the outdated global user event listener
		}
		}
		return ret;
	}
    
	/**
	 * Remove the exclusive AWT event listener and its associated user events registered by the current context.
	 */
	public synchronized void removeExclusiveAccessToAWTEvent(ResourceClient client) {
		// Only entries made by the calling context with this same client object are removed, so
		// one application cannot drop another's reservation; each removed entry fires
		// UserEventAvailableEvent.
		MainXletContext ctx = MainXletContext.current();
		for (Iterator it = exclusiveAwtListeners.iterator(); it.hasNext();) {
			AWTEventListenerTuple tuple = (AWTEventListenerTuple) it.next();
			if ((tuple.m_context == ctx) && (tuple.m_client == client)) {
				it.remove();
				fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
			}
		}
    }
    
    public void removeResourceStatusEventListener(ResourceStatusListener listener) {
		statusListeners.remove(listener);
	}

    public synchronized void removeUserEventListener(UserEventListener listener) {
    	// Matches by listener identity within the calling context; a listener registered from
    	// another context is left in place.
    	MainXletContext ctx = MainXletContext.current();
		for (Iterator it = globalUserListeners.iterator(); it.hasNext();) {
			UserEventListenerTuple tuple = (UserEventListenerTuple) it.next();
			if ((tuple.m_context == ctx) && (tuple.m_listener == listener)) {
				it.remove();
			}
		}

		// Shared entries go silently; each exclusive entry dropped fires UserEventAvailableEvent.
		for (Iterator it = exclusiveUserListeners.iterator(); it.hasNext();) {
			UserEventListenerTuple tuple = (UserEventListenerTuple) it.next();
			if ((tuple.m_context == ctx) && (tuple.m_listener == listener)) {
				it.remove();
				fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
			}
		}
	}

    /**
     * Calls each status listener in turn on the caller's thread. Every caller holds the manager
     * lock, so a listener that blocks delays other registrations and key dispatch.
     */
    private void fireResourceStatusEvent(ResourceStatusEvent event) {
		for (Iterator it = statusListeners.iterator(); it.hasNext();)
			((ResourceStatusListener) it.next()).statusChanged(event);
	}

    /**
     * Reduces an event to a comparable key code so typed characters and presses can be checked
     * against each other: 'c' or 'C' both give 'c' - 'a' + VK_A = VK_C, '7' gives VK_7, and any
     * other character gives VK_UNDEFINED.
     */
    private static int toKeyCode(UserEvent event) {
    	switch (event.getType()) {
		case UserEvent.KEY_TYPED:
			char cc = event.getKeyChar();
			if ('a' <= cc && cc <= 'z')
				return cc + KeyEvent.VK_A - 'a';
			if ('A' <= cc && cc <= 'Z')
				return cc + KeyEvent.VK_A - 'A';
			if ('0' <= cc && cc <= '9')
				return cc + KeyEvent.VK_0 - '0';
			return KeyEvent.VK_UNDEFINED;
		case UserEvent.KEY_PRESSED:
		case UserEvent.KEY_RELEASED:
			// A press or release with modifiers set maps to VK_UNDEFINED, so it never counts as a
			// conflict.
			if (event.getModifiers() != 0) {
				return KeyEvent.VK_UNDEFINED;
			}
			return event.getCode();
		default:
			Assert.assertTrue(false);
			break;
		}
		return KeyEvent.VK_UNDEFINED;
    }
	
    /**
     * Runs through exclusive AWT entries, then exclusive listener entries, asking each overlapping
     * holder to release via requestRelease; an exception from the client counts as a refusal. Each
     * agreed entry is removed and announced at once. The first refusal returns false without
     * undoing earlier releases. Shared listeners are never consulted.
     */
    private boolean releaseConflicting(UserEventRepository newEvents) {
		for (Iterator it = exclusiveAwtListeners.iterator(); it.hasNext();) {
			AWTEventListenerTuple tuple = 
					(AWTEventListenerTuple) it.next();
			if (hasConflict(newEvents, tuple.m_userEvents)) {
				boolean released = false;
				try {
					released = tuple.m_client.requestRelease(tuple.m_userEvents, null); 
				} catch (Exception e) {
					Logger2.printStackTrace(e.getStackTrace());
				}
				if (released) {
					it.remove();
					fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
				} else
					return false;
			}
		}
		for (Iterator it = exclusiveUserListeners.iterator(); it.hasNext();) {
			UserEventListenerTuple tuple = (UserEventListenerTuple) it.next();
			if (hasConflict(newEvents, tuple.m_userEvents)) {
				boolean released = false;
				try {
					released = tuple.m_client.requestRelease(tuple.m_userEvents, null); 
				} catch (Exception e) {
					Logger2.printStackTrace(e.getStackTrace());
				}
				if (released) {
					it.remove();
					fireResourceStatusEvent(new UserEventAvailableEvent(tuple.m_userEvents));
				}
				else {
					return false;
				}
			}
		}
		return true;
	}
    
    /**
     * True when some pair of events with the same family maps to the same defined key code. The
     * event type is ignored, so a VK_UP release held by one client conflicts with a new VK_UP
     * press, and an empty repository conflicts with nothing.
     */
    private boolean hasConflict(UserEventRepository all, UserEventRepository one) {
		UserEvent[] aEvents = all.getUserEvent();
		UserEvent[] oEvents = one.getUserEvent();
		for (int i = 0; i < aEvents.length; i++) {
			for (int j = 0; j < oEvents.length; j++) {
				if (aEvents[i].getFamily() == oEvents[j].getFamily()) {
					int aKeyCode = toKeyCode(aEvents[i]);
					int oKeyCode = toKeyCode(oEvents[j]);
					if (aKeyCode != KeyEvent.VK_UNDEFINED &&
							aKeyCode == oKeyCode) return true;
				}
			}
		}
		return false;
	}
    
    /**
     * Records the context current at registration, which dispatch and both removal methods compare
     * against, so an entry can only be removed from the context that made it.
     */
    private class AWTEventListenerTuple {
		ResourceClient m_client;

		MainXletContext m_context;

		UserEventRepository m_userEvents;

		AWTEventListenerTuple(ResourceClient client, UserEventRepository userevents) {
			this.m_context = MainXletContext.current();
			this.m_client = client;
			// Keeps its own copy of the repository, so later changes the caller makes to its
			// repository do not widen or narrow the reservation; the client is set on the copy
			// only.
			this.m_userEvents = (UserEventRepository) userevents.clone();
			this.m_userEvents.client = client;
		}
	}

	/**
	 * Used for both exclusive and shared listener entries; shared ones have a null client.
	 */
	private class UserEventListenerTuple {
		ResourceClient m_client;

		MainXletContext m_context;

		UserEventListener m_listener;

		UserEventRepository m_userEvents;

		UserEventListenerTuple(UserEventListener listener, ResourceClient client,
				UserEventRepository userevents) {
			this.m_context = MainXletContext.current();
			this.m_listener = listener;
			this.m_client = client;
			this.m_userEvents = (UserEventRepository) userevents.clone();
			this.m_userEvents.client = client;
		}
	}
	
	/**
	 * Posted to a context's AWT event queue so the listener runs when that queue processes it, not
	 * inside processKeyEvent.
	 */
	private class BDJUserKeyEventObject implements TrackedEvent {
		private UserEventListener listener = null;

		private UserEvent event = null;

		public BDJUserKeyEventObject(UserEventListener listener, UserEvent event) {
			this.listener = listener;
			this.event = event;
		}

		public void callEvent() {
			if (debugLogging) {
				new StringBuffer().append("Process<UserKeyEvent>:KeyType(")
				.append(event.getTypeName()).append("),KeyCode(").append(event.getCode())
				.append("),ListenerClass(").append(listener.getClass().getName()).append(")")
				.toString();
			}
			listener.userEventReceived(event);
		}
		
		/**
		 * Clears both references; callEvent cannot be run after this.
		 */
		public void release() {
			listener = null;
			event = null;
		}
	}
	
	/**
	 * Carries the component that was focused when the key arrived, which is where
	 * dispatchUserEvent delivers it even if focus has moved by the time the queue runs it.
	 */
	private class BDJAWTKeyEventObject implements TrackedEvent {
		private Component component = null;

		private UserEvent event = null;

		public BDJAWTKeyEventObject(Component component, UserEvent event) {
			this.component = component;
			this.event = event;
		}

		public void callEvent() {
			if (debugLogging) {
				new StringBuffer().append("Process<AWTKeyEvent>:KeyType(")
				.append(event.getTypeName()).append("),KeyCode(").append(event.getCode())
				.append("),ListenerClass(").append(component.getClass().getName()).append(")")
				.toString();
			}
			UserInputDispatcher.getInstance().dispatchUserEvent(component, event);
		}
		
		public void release() {
			component = null;
			event = null;
		}
	}
}
