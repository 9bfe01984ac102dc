package org.havi.ui;

import org.bluray.ui.BDVideoConfigTemplate;

public class HVideoConfigTemplate extends HScreenConfigTemplate
{

	public static final int GRAPHICS_MIXING = 0x0F;


	
	public Object getPreferenceObject(int pref)
	{
		return super.getPreferenceObject(pref);	
	}
		
	public int getPreferencePriority(int pref)
	{
		return super.getPreferencePriority(pref);	
	}    
	
	
	public boolean isConfigSupported(HVideoConfiguration config)
	{
		// Any non-negative score counts as supported.
		return (matchScore(config) >= 0);
		
	}

	public void setPreference(final int pref,final Object obj,final int priority)
	{
		super.setPreference(pref,obj,priority);	
	}
	
	boolean isPreferenceWithObj(int pref)
	{
		if(super.isPreferenceWithObj(pref))
			return true;
        // On top of the superclass set, GRAPHICS_MIXING and KEEP_RESOLUTION carry a value object.
        if(pref == GRAPHICS_MIXING)
            return true;
        if(pref == BDVideoConfigTemplate.KEEP_RESOLUTION)
            return true;            
		return false;
	}
	
	boolean isPreferenceWithoutObj(int pref)
	{
		if(super.isPreferenceWithoutObj(pref))
			return true;
        // VIDEO_GRAPHICS_PIXEL_ALIGNED also counts as carrying no object.
        if(pref == VIDEO_GRAPHICS_PIXEL_ALIGNED)
            return true;        
		return false;
	}
	
	int matchScore(HVideoConfiguration config)	
	{
		int score = super.matchScore(config);
				
		final int default_pri = DONT_CARE;		
		
        // KEEP_RESOLUTION is scored only when its priority differs from the default DONT_CARE.
        // It is compared against the configuration's keep-resolution flag.
        int priority = getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION);
        if(priority != default_pri)
        	score += matchScoreOnePreference(
        									priority,
        									config.getKeepResolution()) ;
        
		
        
		if(score < 0)
			return score;
			
		
		return score;
	}	
	
	
}
