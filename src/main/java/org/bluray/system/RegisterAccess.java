/*
 * Gives checked access to the player's general-purpose registers (GPR) and player status registers
 * (PSR). A singleton checks each register number against fixed ranges and then hands the read or
 * write to RegisterAccessHelper. PSRs can only be read through this class; GPRs can be read and
 * written.
 */
package org.bluray.system;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.RegisterAccessHelper;

public class RegisterAccess {
    /**
     * Named PSR numbers, each of which falls inside the ranges getPSR accepts.
     */
    public static final int PSR_AUDIO_STN = 1;
    public static final int PSR_PG_TXTST_STN = 2;
    public static final int PSR_ANGLE_NR = 3;
    public static final int PSR_TITLE_NR = 4;
    public static final int PSR_CHAPTER_NR = 5;
    public static final int PSR_PLAYLIST_ID = 6;
    public static final int PSR_PLAYITEM_ID = 7;
    public static final int PSR_PRES_TIME = 8;
    public static final int PSR_USER_STYLE_NR = 12;
    public static final int PSR_PARENTAL_LVL = 13;
    public static final int PSR_SECONDARY_AUDIO_STN = 14;
    public static final int PSR_PLAYER_CONFIG_AUDIO = 15;
    public static final int PSR_LANG_CODE_AUDIO = 16;
    public static final int PSR_LANG_CODE_PG_TXTST = 17;
    public static final int PSR_MENU_DESCR_LANG_CODE = 18;
    public static final int PSR_COUNTRY_CODE = 19;
    public static final int PSR_REGION_PLAYBACK_CODE = 20;
    public static final int PSR_VIDEO_CAPABILITY = 29;
    public static final int PSR_PLAYER_CAP_TXTST = 30;
    public static final int PSR_PLAYER_PROFILE = 31;

    /**
     * Guards lazy creation in getInstance, so concurrent first calls share one instance.
     */
    private static Object lock = new Object();
    private static RegisterAccess instance = null;

    /**
     * Read once per instance; with a single instance, the safe-mode setting is fixed at first use.
     */
    private final boolean debugEnabled = DebugConfig.isSafeMode();

    public static RegisterAccess getInstance() {
        synchronized (lock) {
            if (instance == null) {
            	instance = new RegisterAccess();
            }
	    }
	    return instance;
    }

    // constructor
    private RegisterAccess() {
    }

    public int getGPR(int number) throws IllegalArgumentException {
        // Valid GPR numbers run from 0 to 4095; a negative number or 4096 throws before the helper
        // is called.
        if ((number < 0) || (number >= 4096)) {
            throw new IllegalArgumentException("invalid GPR Register Number");
        }

        int gpr = RegisterAccessHelper.getGpr(number);

        if (debugEnabled) {
            new StringBuffer().append("getGPR(").append(number).append(")=")
                    .append(gpr).toString();
        }

        return gpr;
    }

    public int getPSR(int number) throws IllegalArgumentException {
        boolean invalid = false;
        // Accepted PSR numbers are 1-8, 12-20, 29-31, 36-44 and 48-61. For example, 30 passes,
        // while 0, 10, 33 or 62 throws IllegalArgumentException.
        if ((number < 0) || (number >= 128)
                || (number == 0) || (number == 9)
                || (number == 10) || (number == 11)
                || ((number >= 21) &&
                   (number <= 28))
                || ((number >= 32) &&
                   (number <= 35))
                || ((number >= 45) &&
                   (number <= 47))
                || (62 <= number)) {
            invalid = true;
        }

        if (invalid) {
            throw new IllegalArgumentException("invalid PSR Register Number");
        }

        // The value comes straight from the helper, with no check on the result.
        int psr = RegisterAccessHelper.getPsr(number);

        if (debugEnabled) {
            new StringBuffer().append("getPSR(").append(number).append(")=")
                    .append(psr).toString();
        }

        return psr;
    }

    public void setGPR(int number, int data) throws IllegalArgumentException {
        // Same 0-4095 range as getGPR; any int value may be written.
        if ((number < 0) || (number >= 4096)) {
            throw new IllegalArgumentException("invalid GPR Register Number");
        }

        RegisterAccessHelper.setGpr(number, data);

        if (debugEnabled) {
            new StringBuffer().append("setGPR(").append(number).append(")=")
                    .append(data).toString();
        }
    }
}
