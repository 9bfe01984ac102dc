package org.havi.ui;

public class HGraphicsConfigTemplate extends HScreenConfigTemplate {
	
	/**
	 * These ids are recognised alongside the base class's ids by the isPreference methods below.
	 */
	public final static int VIDEO_MIXING		= 12;
	public final static int MATTE_SUPPORT		= 13;
	public final static int IMAGE_SCALING_SUPPORT		= 14;
	
	
	@Override
	public Object getPreferenceObject(int preference) {
		return super.getPreferenceObject(preference);
	}
	
	@Override
	public int getPreferencePriority(int preference) {
		return super.getPreferencePriority(preference);
	}

	/**
	 * Any non-negative score counts as supported; a negative score does not.
	 */
	public boolean isConfigSupported(HGraphicsConfiguration config) {
		int score = matchScore(config);
		if(score>=0)
			return true;
		return false;
	}

	@Override
	public void setPreference(int preference, int priority) {
		super.setPreference(preference, priority);
	}
	
	@Override
	public void setPreference(int preference, Object obj, int priority) {
		super.setPreference(preference, obj, priority);
	}
	
	@Override
	boolean isPreferenceWithObj(int preference){
		// VIDEO_MIXING takes an object value. MATTE_SUPPORT and IMAGE_SCALING_SUPPORT take only a
		// priority.
		if( super.isPreferenceWithObj(preference) || preference==VIDEO_MIXING )
			return true;
		return false;
	}
	
	@Override
	boolean isPreferenceWithoutObj(int preference){
		if( super.isPreferenceWithoutObj(preference) ||
				preference==MATTE_SUPPORT ||
				preference==IMAGE_SCALING_SUPPORT )
			return true;
		return false;
	}

	/** This method returns an indication of how well the template 
	 * matches the configuration. If the method returns a negative 
	 * value then it doesnot match the configuration fully. 
	 */
	int matchScore(HGraphicsConfiguration config){
		final int score = super.matchScore(config);
		if(score<0)
			return score;
		return score;
	}

}
