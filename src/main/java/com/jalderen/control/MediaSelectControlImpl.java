/*
 * Carries out Blu-ray media selection for one player: the select, add, replace and
 * selectServiceMediaComponents calls all end in selectLocators with a start of 0 and a duration of
 * -1. selectLocators parses each locator as a BDLocator, checks the PiP configuration, the
 * permission and playlist access, then asks the shared media helper to play the playlist. Listener
 * registration and the success or failure events go through the MediaEventDispatcher given to the
 * constructor.
 */
package com.jalderen.control;

import com.britetec.MediaErrors;
import com.britetec.MediaEventDispatcher;
import com.britetec.PlayListPlayer;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.StringUtil;

import java.awt.Component;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectPermission;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.net.BDLocator;
import org.dvb.media.DVBMediaSelectControl;

public final class MediaSelectControlImpl implements StreamEventSink, DVBMediaSelectControl {

    /**
     * Set at the start of every selectLocators call, before any locator is checked, so it also
     * holds arrays whose selection failed or was silently skipped.
     */
    private Locator[] currentLocators = null;
    
    private MediaEventDispatcher player = null;

    private BDJMediaControlHelper mediaHelper;

    private PlayListPlayer playListPlayer = null;
    
    private final boolean debug;
    
    public MediaSelectControlImpl(MediaEventDispatcher player, PlayListPlayer playListPlayer) {
        super();
        this.player = player;
        this.debug = DebugConfig.isVerbose();
        this.mediaHelper = BDJMediaControlHelper.getInstance();
        
        this.playListPlayer = playListPlayer;
    }


    // StreamEvent Sink
    
    public final void acknowledge(int confirm) {
        // dummy method
    }


    /**
     * Does not extend the current selection: the given locator replaces it, exactly as
     * select(Locator) does.
     */
    public final void add(Locator locator)
      throws InvalidLocatorException, InvalidServiceComponentException,
      InsufficientResourcesException, SecurityException {
        select(locator);
    }




    public final void addMediaSelectListener(MediaSelectListener listener) {
        this.player.addMediaSelectListener(listener);
    }




    public final Component getControlComponent() {
        return null;
    }


    public final Locator[] getCurrentSelection() {
        if (debug) {
            new StringBuffer().append("return ")
              .append(this.currentLocators).append(" ___").toString();
        }
        // Returns the stored array itself, not a copy, so changes a caller makes to it show up in
        // later calls; null until the first selection.
        return currentLocators;
    }


    public final void remove(Locator locator)
      throws InvalidLocatorException, InvalidServiceComponentException,
      SecurityException {
    }


    public final void removeMediaSelectListener(MediaSelectListener listener) {
        this.player.removeMediaSelectListener(listener);

    }


    public final void replace(Locator oldLoc, Locator newLoc)
      throws InvalidLocatorException, InvalidServiceComponentException,
      InsufficientResourcesException {
        select(newLoc);

    }




    public final void select(Locator locator)
      throws InvalidLocatorException, InvalidServiceComponentException,
      InsufficientResourcesException, SecurityException {
        Locator[] locs = { locator };
        selectLocators(locs, 0, -1);
    }




    public final void select(Locator[] locators)
      throws InvalidLocatorException, InvalidServiceComponentException,
      InsufficientResourcesException, SecurityException {
        selectLocators(locators, 0, -1);
    }
 
    
    /**
     * Checks and selects each locator in turn, then reports the result to the listeners.
     */
    private void selectLocators(Locator[] locators, long start, long duration) 
        throws InvalidLocatorException, InvalidServiceComponentException, 
        InsufficientResourcesException, SecurityException {
        
        currentLocators = locators;
        // Locators are handled one at a time in array order. A failure on one stops the loop
        // without undoing play calls already made for earlier ones. An empty array skips the loop
        // and reports success for no locators.
        for (int i = 0; i < currentLocators.length; i++) {
            String locatorStr = locators[i].toExternalForm();
            BDLocator bdlocator = null;
            try {
                // Re-parses the external form as a BDLocator so the playlist, mark, play item and
                // stream numbers can be read. A parse failure is rethrown as the JavaTV
                // InvalidLocatorException carrying the original locator.
                bdlocator = new BDLocator(locatorStr);
            } catch (org.davic.net.InvalidLocatorException e) {
                throw new InvalidLocatorException(locators[i]);
            }
            
            // ---------- ---------- PiP ---------- ---------- //
            
            if(255 != bdlocator.getSecondaryVideoStreamNumber()) {
                // Only locators whose secondary video stream number is something other than 255
                // need a valid PiP configuration.
                if(!this.playListPlayer.isPiPConfigurationValid()) {
                    if(debug) {
                        new StringBuffer().append("Invalid PiPConfiguration, ignore selection for locator = ")
                          .append(bdlocator).toString();
                    }
                    // Returns without posting success or failure, so listeners hear nothing and
                    // any later locators are not processed.
                    return;
                }
            }
            
            MediaSelectPermission permission = new MediaSelectPermission(bdlocator);
            BDJSecurityManager.getInstance().checkPermission(permission);
            
            try {
                // A playlist id of -1 skips every playlist check and play call, yet the locator
                // still counts toward the success event at the end.
                int playListId = bdlocator.getPlayListId();
                
                if (playListId != -1) {
                    
                    try {
                        // check playList exist and is allow to play
                        if (!BDJMediaControlHelper.getInstance().isPlayListExist(playListId)) {
                            throw new InvalidPlayListException("PlayList: "+ playListId);
                        }
                        
                        int titleId = BDJTitleInfoHelper.getCurrentTitleNumber();
                        if (! BDJTitleInfoHelper.isPlayListAccessible(titleId,
                          playListId)) {
                            // In headless mode the title's access rule is not enforced, so a
                            // playlist that exists but is not accessible is still played.
                            if(DebugConfig.isHeadlessMode()) {
                                // playlist access is not enforced in this mode
                            } else {
                                throw new InvalidPlayListException("\\VFS\\BDMV\\PLAYLIST\\"
                                  + StringUtil.formatPadded(playListId, 5) + ".MPLS");
                            }
                        }
                        
                    } catch (InvalidPlayListException e) {
                        // Both playlist failures become StreamNotAvailableException, so the outer
                        // catch treats them like a failed play call.
                        throw new StreamNotAvailableException();
                    }
                    
                    // media-select the playList
                    int retVal;
                    
                    // The shown callers always pass start 0 and so take playPlayList, which starts
                    // at the locator's mark and play item. playPlayListAtTime uses the time offset
                    // instead and gets no mark or play item id.
                    if (start == 0) {
                        retVal = mediaHelper.playPlayList(
                          playListId, bdlocator.getMarkId(), 
                          bdlocator.getPlayItemId(), bdlocator.getPrimaryVideoStreamNumber(), 
                          bdlocator.getPrimaryAudioStreamNumber(), bdlocator.getSecondaryVideoStreamNumber(), 
                          bdlocator.getSecondaryAudioStreamNumber(), bdlocator.getPGTextStreamNumber(), duration);
                    } else { 
                        retVal = mediaHelper.playPlayListAtTime(playListId, 
                          bdlocator.getPrimaryVideoStreamNumber(), bdlocator.getPrimaryAudioStreamNumber(), 
                          bdlocator.getSecondaryVideoStreamNumber(), bdlocator.getSecondaryAudioStreamNumber(),
                          bdlocator.getPGTextStreamNumber(), start, duration);
                    }
                    
                    if (!MediaErrors.isValidResult(retVal)) {
                        throw new StreamNotAvailableException();
                    }
                    
                }// end of 'if (playListId != -1)'
                
            } catch (StreamNotAvailableException e) {
                // Listeners receive the whole locator array, not just the failing entry; the
                // caller then gets InvalidServiceComponentException for the entry at index i.
                player.postMediaSelectFailed(locators);
                throw new InvalidServiceComponentException(locators[i]);
            }
            
        }// end of 'for (int i = 0; ...'
        
        // Reached only when every locator finished without throwing and without the PiP early
        // return.
        player.postMediaSelectSucceeded(locators);
    }



    public final void selectServiceMediaComponents(Locator locator)
      throws InvalidLocatorException, InvalidServiceComponentException,
      InsufficientResourcesException {
        select(locator);
  }


}
