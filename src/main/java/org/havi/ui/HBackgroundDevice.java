/*
 * Models the background plane as a fixed set of twelve configurations, built once in the
 * constructor. The twelve are a still-image and a plain configuration for each of six templates: a
 * 1920x1080 base and five lower resolutions. getBestConfiguration scores those configurations
 * against templates. getCurrentConfiguration re-selects the current configuration when the
 * graphics plane size reported by BDJPlaneControlHelper changes. setBackgroundConfiguration pushes
 * a chosen configuration's size and aspect ratio to the screen. Both paths notify screen
 * configuration listeners only when the current configuration object actually changes.
 */
package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.havi.ui.event.HScreenConfigurationEvent;

public class HBackgroundDevice extends HScreenDevice {

    /**
     * Static and guarded by defaultLock, so one default configuration is shared by every device
     * instance.
     */
    private static HBackgroundConfiguration defaultConfiguration = null;
    private static Object defaultLock = new Object(); 
    
    private HBackgroundConfiguration currentConfiguration;
    private HBackgroundConfiguration configurations[];

    
    protected HBackgroundDevice() {
        List list;
        list = new LinkedList();
        HBackgroundConfigTemplate baseTemplate;
        baseTemplate = new HBackgroundConfigTemplate();
        baseTemplate.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(1, 1), HScreenConfigTemplate.REQUIRED);
        baseTemplate.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(1920, 1080), HScreenConfigTemplate.REQUIRED);
        baseTemplate.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, new HScreenRectangle(0.0F, 0.0F, 1.0F, 1.0F), HScreenConfigTemplate.REQUIRED);
        list.add(baseTemplate);
        // i is captured as 1, so the outer loop runs once on the base template while the inner
        // loop appends five variants, giving six templates.
        int i = list.size();
        for(int j = 0; j < i; j++) {
            HBackgroundConfigTemplate variantTemplate;
            variantTemplate = (HBackgroundConfigTemplate)list.get(j);
            // width, height, pixel aspect ratio numerator, pixel aspect ratio denominator
            int resolutions[][] = {
                new int[] {
                    1280, 720, 1, 1
                }, new int[] {
                    720, 480, 11, 10
                }, new int[] {
                    720, 480, 120, 99
                }, new int[] {
                    720, 576, 48, 45
                }, new int[] {
                    720, 576, 64, 45
                }
            };            
        	for(int l = 0; l < resolutions.length; l++) {
                // Each variant clones the previous one. Aspect ratio and resolution are rewritten every
                // time, so each variant differs from the base only in those two.
                variantTemplate = (HBackgroundConfigTemplate)variantTemplate.clone();
                variantTemplate.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(resolutions[l][0], resolutions[l][1]), HScreenConfigTemplate.REQUIRED);
                variantTemplate.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, new Dimension(resolutions[l][2], resolutions[l][3]), HScreenConfigTemplate.REQUIRED);
                list.add(variantTemplate);
            }
        }

        // Two configurations per template: 6 << 1 = 12 slots.
        configurations = new HBackgroundConfiguration[list.size() << 1];
        int k = 0;
        HBackgroundConfigTemplate template;
        for( Iterator iter = list.iterator(); iter.hasNext(); ) {
        	template = (HBackgroundConfigTemplate)iter.next();
            // Even indexes hold still-image configurations and odd indexes hold plain ones, so in
            // best-match ties the still-image entry comes first.
            configurations[k] = new HStillImageBackgroundConfiguration(this, template);
            configurations[k + 1] = new HBackgroundConfiguration(this, template);
            k += 2;
        }

        template = (HBackgroundConfigTemplate)list.get(0);
        // A fresh object rather than configurations[0], so identity comparisons elsewhere treat it
        // as different from every array entry.
        currentConfiguration = new HStillImageBackgroundConfiguration(this, template);
    }

    /**
     * A null template falls back to the default configuration instead of scoring.
     */
    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template) {
        if (template != null) {
            HBackgroundConfigTemplate templates[];
            templates = new HBackgroundConfigTemplate[1];
            templates[0] = template;      
            return getBestConfiguration(templates);
        } else {
            return getDefaultConfiguration();
        }
    }

    /**
     * Templates are tried in order, and the first valid one with a non-negative best score wins.
     * Because the comparison is strict and starts at -1, ties go to the lowest index; for example,
     * scores 0 and 0 at indexes 0 and 1 select index 0. Returns null when no template yields a
     * score of zero or more.
     */
    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate templates[]) {
        HBackgroundConfiguration configs[];
        configs = getConfigurations();
        for (int i = 0; i < templates.length; i++) {
            if (templates[i].isValid()) {
                int j = -1;
                HBackgroundConfiguration bestConfiguration;
                bestConfiguration = null;
                for (int k = 0; k < configs.length; k++) {
                    int l = templates[i].matchScore(configs[k]);
                    if (l > j) {
                        j = l;
                        bestConfiguration = configs[k];
                    }
                }
                if (bestConfiguration != null) {
                    // The chosen shared configuration object is updated with the winning template,
                    // so the result carries the caller's preferences.
                    bestConfiguration.setHScreenConfiguration(templates[i]);
                    return bestConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal array itself, so changes to it alter what later searches see.
     */
    public HBackgroundConfiguration[] getConfigurations() {
        return configurations;
    }

    public HBackgroundConfiguration getCurrentConfiguration() {
    	int[] data = BDJPlaneControlHelper.getOriginalPlaneSize(4);
    	Dimension dimension = new Dimension(data[0], data[1]);
    	
    	// A zero-sized plane is logged and the cached configuration returned unchanged.
    	if( dimension.equals(new Dimension(0, 0)) ) {
    		Logger2.error("why Graphics plane's size = (0,0)");
    		return currentConfiguration;
    	}
    	
    	// When the plane size differs and the video configuration does not keep its resolution, a
    	// configuration is sought for the new size. The aspect ratio is set to DONT_CARE with no
    	// value. ttt is a clone, so editing it leaves the current configuration untouched.
    	// Listeners are notified only on an actual change.
    	if( currentConfiguration.getPixelResolution().equals( dimension ) == false ) {
    		if( HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration().getKeepResolution() == false ) {
        		HBackgroundConfiguration bestConfig;    
        		HBackgroundConfigTemplate ttt = currentConfiguration.getConfigTemplate();
            	
            	ttt.setPreference( HScreenConfigTemplate.PIXEL_RESOLUTION, dimension, HScreenConfigTemplate.REQUIRED );
            	ttt.setPreference( HScreenConfigTemplate.PIXEL_ASPECT_RATIO, null, HScreenConfigTemplate.DONT_CARE );
            	
            	bestConfig = getBestConfiguration( ttt );
            	
        		if( null != bestConfig && currentConfiguration != bestConfig ) {
        			currentConfiguration = bestConfig;
        			notifyScreenConfigurationListeners(
    	    		    new HScreenConfigurationEvent(this)
    	    		);
        		}
    		}
    	}
    	
        return currentConfiguration;
    }

    /**
     * Lazily built from a clone of the first configuration's template; the result is a new object,
     * not an entry of the configurations array.
     */
    public HBackgroundConfiguration getDefaultConfiguration() {
    	synchronized( defaultLock ) {
	        if (defaultConfiguration != null) {
	            return defaultConfiguration;
	        }
	        defaultConfiguration = new HBackgroundConfiguration(this, configurations[0].getConfigTemplate());
	        return defaultConfiguration;
    	}
    }

    public boolean setBackgroundConfiguration(HBackgroundConfiguration configuration)
        throws SecurityException, HPermissionDeniedException, HConfigurationException
    {
        return setBackgroundConfiguration(configuration, false);
    }

    /**
     * Passing true skips the reservation check. Permission is checked before null, so a null
     * configuration from a non-reserver raises HPermissionDeniedException.
     */
    public boolean setBackgroundConfiguration(HBackgroundConfiguration configuration, boolean flag)
        throws SecurityException, HPermissionDeniedException, HConfigurationException
    {
		MainXletContext main;
		
		main = MainXletContext.current();
        if (flag == false && getReserver() != main) {
            throw new HPermissionDeniedException("Background Configuration can't be set");
        }
        if (configuration == null) {
        	throw new NullPointerException("null configuration");
        }
        checkCurrentVideo( configuration );
        
        Dimension dimension = configuration.getPixelResolution();
        // The display ratio comes from the helper rather than the configuration's own pixel aspect
        // ratio.
        Dimension ratio = BDJPlaneControlHelper.getDisplayAspectRatio( configuration );
        HVideoConfiguration videoConfiguration = HScreen.getDefaultHScreen().getDefaultHVideoDevice().getCurrentConfiguration();

        videoConfiguration.getKeepResolution();
        setScreenSizeAndRatio( dimension.width, dimension.height, ratio.width, ratio.height );
        
        if (currentConfiguration != configuration) {
            currentConfiguration = configuration;
            notifyScreenConfigurationListeners(
                new HScreenConfigurationEvent(this)
        	);
        }
        return true;
    }

    /**
     * Replaces the shared default for every device; passing null makes the next
     * getDefaultConfiguration build a new one.
     */
    public void setDefaultConfiguration(HBackgroundConfiguration configuration) {
    	synchronized( defaultLock ) {
    		defaultConfiguration = configuration;
    	}
    }

}
