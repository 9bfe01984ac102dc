/*
 * Keeps one process-wide list of user preferences, seeded from BDJTitleInfoHelper when the
 * singleton is built, plus a list of change listeners. Reads copy the stored favourites into a
 * caller-supplied Preference, optionally filtered by a Facility. Writes replace the stored entry
 * with the caller's object and push its most favourite value back through BDJTitleInfoHelper. When
 * listeners are registered, a write then posts a GenPreferNotifyListenerEvent to the xlet context,
 * and that event notifies every listener registered at dispatch time. Neither list is
 * synchronized, so concurrent writes and listener changes share unguarded state.
 */
package org.dvb.user;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.event.EventQueue;
import com.event.TrackedEvent;
import com.cyvotor.notify.InvalidStateError;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UserPreferenceManager {
	
	/**
	 * Guards only the lazy creation of instance; the preference and listener lists get no locking
	 * from it.
	 */
	private static Object lock = new Object();
    private static UserPreferenceManager instance = null;
	private List listeners;
	private List preferences;
	
	public static UserPreferenceManager getInstance() {
		synchronized (lock) {
			if (null == instance) {
				instance = new UserPreferenceManager();
			}
		}		
		return instance;
	}

	/**
	 * Seeds six of the nine names GeneralPreference accepts; "User Name", "User Address" and "User
	 * @" are never stored, so a read of them leaves the caller's preference unchanged until one is
	 * written.
	 */
	private UserPreferenceManager() {
		listeners = new LinkedList();
		preferences = new LinkedList();
        GeneralPreference generalPreferences[];
        generalPreferences = new GeneralPreference[6];
        generalPreferences[0] = new GeneralPreference("User Language");
        String s;
        s = BDJTitleInfoHelper.getMostFavourLanguage(1);
        generalPreferences[0].add(s);
        generalPreferences[1] = new GeneralPreference("Parental Rating");
        // The parental level is turned into text with + "" so it can be stored like the other
        // values.
        s = BDJTitleInfoHelper.getParentalLevel() + "";
        generalPreferences[1].add(s);
        generalPreferences[2] = new GeneralPreference("Country Code");
        s = BDJTitleInfoHelper.getCountryCode();
        generalPreferences[2].add(s);
        generalPreferences[3] = new GeneralPreference("User Language Audio");
        s = BDJTitleInfoHelper.getMostFavourLanguage(7);
        generalPreferences[3].add(s);        
        generalPreferences[4] = new GeneralPreference("User Language Subtitles");
        s = BDJTitleInfoHelper.getMostFavourLanguage(8);
        generalPreferences[4].add(s);
        generalPreferences[5] = new GeneralPreference("Default Font Size");
        // The font size is not queried from the helper; it starts as the fixed text "26".
        generalPreferences[5].add("26");

        for(int i = 0; i < 6; i++)
            preferences.add(generalPreferences[i]);

	}
	
	/**
	 * Null is ignored silently; duplicates are not checked, so a listener added twice is notified
	 * twice per change.
	 */
	public void addUserPreferenceChangeListener(UserPreferenceChangeListener listener) {
		if (null == listener) {
			return;
		}
		listeners.add(listener);
	}
	
    public void read(Preference preference)
        throws SecurityException
    {
    	// These four names can be read without the "read" permission; every other name, including
    	// the audio and subtitle languages, goes through the security manager check.
    	if( !preference.getName().equals( "User Language" ) && 
    			!preference.getName().equals( "Parental Rating" ) && 
    			!preference.getName().equals( "Country Code" ) && 
    			!preference.getName().equals( "Default Font Size" ) ) {
	        SecurityManager securitymanager;
	        securitymanager = System.getSecurityManager();
	        securitymanager.checkPermission(new UserPreferencePermission("read"));
    	}
    	
        String s;
        s = preference.getName();
        Preference obj;
        // Only the first stored entry with the same name is used. Its favourites are appended to
        // the caller's preference without clearing it first, and an unknown name adds nothing.
        for ( Iterator iter = preferences.iterator(); iter.hasNext(); ) {
        	obj = (Preference)iter.next();
            if( s.equals( obj.getName() ) ) {
            	preference.add( obj.getFavourites() );            	
            	break;
            }
        }
      
    }	  
    
	/**
	 * Unlike the one-argument read, this always requires the "read" permission. A name that
	 * differs from the facility's preference empties the caller's preference.
	 */
	public void read(Preference preference, Facility facility) {
        SecurityManager securitymanager;
        securitymanager = System.getSecurityManager();
        securitymanager.checkPermission(new UserPreferencePermission("read"));

        String preferenceName = preference.getName();
        String name = facility.getPreference();
        if(preferenceName.equals(name) == false)
            preference.removeAll();
        else {
	        // If no stored entry has the facility's name, the loop ends without touching the
	        // caller's preference.
	        for(Iterator iter = preferences.iterator(); iter.hasNext();) {
	        	Preference obj = (Preference)iter.next();
	            if(obj.getName().equals(name)) {
	            	preference.removeAll();
	            	String[] condition = obj.getFavourites();	            	
	            	String filter[] = facility.getPreferenceValue();
	            	// filter
	            	for(int i = 0; i < condition.length; i++) {
	            		for(int j = 0; j < filter.length; j++) {
	            			if(condition[i].equals(filter[j])) {
	                			preference.add(condition[i]);	                			
	            				break;
	            			}
	            		}
	            	}
            	    break;
	            }
	        }
        }	
	}

	/**
	 * Removes one occurrence; an unknown or null listener leaves the list unchanged.
	 */
	public void removeUserPreferenceChangeListener(UserPreferenceChangeListener listener) {
		if (null == listener) {
			return;
		}
		listeners.remove(listener);
	}
	
	public void write(Preference preference)
		    throws UnsupportedPreferenceException, IOException
		{
		    // Null is rejected before the permission check, so it raises NullPointerException even
		    // without write permission.
		    if(null == preference)
		    	throw new NullPointerException();
		    
		    SecurityManager securitymanager;
		    securitymanager = System.getSecurityManager();
		    securitymanager.checkPermission(new UserPreferencePermission("write"));
	    	
		    String s;
		    s = preference.getName();
		    
	    	// Every stored entry with this name is dropped and the caller's own object is
	    	// appended. Later changes the caller makes to that object are therefore seen by reads.
	    	for (Iterator iter = preferences.iterator(); iter.hasNext(); ) {
		    	Preference obj = (Preference)iter.next();
		        if (s.equals(obj.getName())) {
		            iter.remove();
		        }
		    }
		    preferences.add(preference);
		    
		    // flag starts true, so names without a helper mapping, such as "Default Font Size",
		    // never raise the error below.
		    boolean flag = true;
		    s = preference.getMostFavourite();
		    if( preference instanceof GeneralPreference && s != null) {
	            String s1;
	            byte bytes[];
	            s1 = preference.getName();
	            // getBytes uses the platform default charset, so the helper receives that encoding
	            // of the most favourite value.
	            bytes = s.getBytes();	            
	            if(s1.equals("User Language"))
	                flag = BDJTitleInfoHelper.setMostFavourLanguage(bytes, 1) != 0;
	            else if(s1.equals("Parental Rating"))
	                flag = BDJTitleInfoHelper.setMostFavourLanguage(bytes, 2) != 0;
	            else if(s1.equals("Country Code"))
	                flag = BDJTitleInfoHelper.setMostFavourLanguage(bytes, 6) != 0;
	            else if(s1.equals("User Language Audio"))
	                flag = BDJTitleInfoHelper.setMostFavourLanguage(bytes, 7) != 0;
	            else if(s1.equals("User Language Subtitles"))
	                flag = BDJTitleInfoHelper.setMostFavourLanguage(bytes, 8) != 0;
	            // A zero return from the helper becomes InvalidStateError carrying the helper's
	            // last result code; the stored list has already been updated by then.
	            if(!flag) {
	                int i = BDJTitleInfoHelper.getHresult();
	                throw new InvalidStateError(i);	                
	            }
			}

		    // With no listeners at write time nothing is posted, and listeners added afterwards do
		    // not hear of this change.
		    if (!listeners.isEmpty()) {
		    	EventQueue.postToXletContext( new GenPreferNotifyListenerEvent( preference.getName() ) );
		    }
		} 
	
	/**
	 * Deferred notification run on the xlet context's event queue. It captures only the preference
	 * name and builds a fresh UserPreferenceChangeEvent for each listener.
	 */
	private class GenPreferNotifyListenerEvent implements TrackedEvent {
		private String preferenceName = null;      
		public GenPreferNotifyListenerEvent( String preferenceName ) {
			this.preferenceName = preferenceName;
		}
		
		public void callEvent() {
	        for ( Iterator iter = listeners.iterator(); iter.hasNext(); ) {
	        	UserPreferenceChangeListener listener;
	        	listener = (UserPreferenceChangeListener)iter.next();
	        	listener.receiveUserPreferenceChangeEvent(new UserPreferenceChangeEvent(preferenceName));
	        }	        
		}
		
		/**
		 * Drops the captured name once the queue is done with the event.
		 */
		public void release() {
			preferenceName = null;
		}		
	}
}
