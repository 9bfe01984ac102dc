/*
 * Extends the HAVi video configuration template for Blu-ray use by adding the KEEP_RESOLUTION
 * preference constant. Each override calls the HAVi implementation first and returns its result
 * unchanged, so behaviour matches the base template. The flag read at construction only decides
 * whether a description string is built after each call.
 */
package org.bluray.ui;

import com.cl.bdj.helper.DebugConfig;

import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;

public class BDVideoConfigTemplate extends HVideoConfigTemplate {
    private final boolean debugEnabled = DebugConfig.isMouseEventsEnabled();

    // for bd support
    public static final int KEEP_RESOLUTION = 16;

    /**
     * constructor 
     */
    public BDVideoConfigTemplate() {
        super();
    }

    public Object getPreferenceObject(int chagrab) {
        Object object = super.getPreferenceObject(chagrab);

        if (debugEnabled) {
            new StringBuffer().append("preference = ").append(chagrab)
                    .append(", result = ").append(object).toString();
        }

        return object;
    }

    public int getPreferencePriority(int chagrab) {
        int priority = super.getPreferencePriority(chagrab);

        if (debugEnabled) {
            new StringBuffer().append("preference = ").append(chagrab)
                    .append(", result = ").append(priority).toString();
        }

        return priority;
    }

    public boolean isConfigSupported(HVideoConfiguration config) {
        boolean bSupport = super.isConfigSupported(config);

        if (debugEnabled) {
            new StringBuffer().append("HVideoConfiguration:").append(config)
                    .append(", result = ").append(bSupport).toString();
        }

        return bSupport;
    }

    /**
     * Argument order follows the HAVi method: preference id, then value object, then priority.
     */
    public void setPreference(int chagrab, Object object, int preference) {
        super.setPreference(chagrab, object, preference);

        if (debugEnabled) {
            new StringBuffer().append("preference:").append(chagrab).append(
                    ", object:").append(object).append(", priority:").append(
                    preference).toString();
        }
    }
}
