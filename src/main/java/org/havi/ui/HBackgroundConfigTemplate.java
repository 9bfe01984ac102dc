/*
 * Extends the screen configuration template with two background preferences, STILL_IMAGE and
 * CHANGEABLE_SINGLE_COLOR, and folds their scores into matchScore. HBackgroundDevice uses
 * matchScore to pick among its configurations, and isConfigSupported treats any non-negative total
 * as supported.
 */
package org.havi.ui;

public class HBackgroundConfigTemplate extends HScreenConfigTemplate {

    public static final int CHANGEABLE_SINGLE_COLOR = 10;
    public static final int STILL_IMAGE = 11;
    
    public HBackgroundConfigTemplate() {
    }

    public int getPreferencePriority(int i) {
        return super.getPreferencePriority(i);
    }

    
    /**
     * Any non-negative score counts as supported; a negative score does not.
     */
    public boolean isConfigSupported(HBackgroundConfiguration configuration) {
        if( matchScore( configuration ) >= 0 ) {
            return true;
        } else {           
            return false;
        }
    }

    public void setPreference(int i, int j) {
        super.setPreference(i, j);
    }

    /**
     * Besides the superclass's own set, STILL_IMAGE, CHANGEABLE_SINGLE_COLOR and preference 6 may
     * be set without an accompanying object.
     */
    boolean isPreferenceWithoutObj(int i) {
        if (super.isPreferenceWithoutObj(i) || i == HBackgroundConfigTemplate.STILL_IMAGE || 
        		i == HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR || i == 6)
            return true;
        return false;
    }

    boolean isPrefernenceWithObj(int i) {
        if (i == HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR || i == HBackgroundConfigTemplate.STILL_IMAGE)
            return true;
        return false;
    }

    boolean isValid() {
        if (!super.isValid())
            return false;
        return true;
    }

    /**
     * A priority of 3 leaves a preference out of the score. STILL_IMAGE is judged by whether the
     * configuration is an HStillImageBackgroundConfiguration. CHANGEABLE_SINGLE_COLOR is scored as
     * met for every configuration.
     */
    int matchScore(HBackgroundConfiguration configuration) {
        int i = super.matchScore(configuration);
        int j = getPreferencePriority(HBackgroundConfigTemplate.STILL_IMAGE);
        if (j != 3) {
            boolean flag = configuration instanceof HStillImageBackgroundConfiguration;
            i += matchScoreOnePreference(j, flag);
        }
        j = getPreferencePriority(HBackgroundConfigTemplate.CHANGEABLE_SINGLE_COLOR);
        if (j != 3)
            i += matchScoreOnePreference(j, true);
        // Both branches return the same total; negative values are what isConfigSupported and the
        // device's best-match search reject.
        if (i < 0)
            return i;
        return i;
    }

}
