package org.havi.ui.event;

import java.util.Arrays;

public class HKeyCapabilities {
    /**
     * This class can not be instantiated.
     */
    protected HKeyCapabilities() {
    }

    /**
     * Returns an array of integer key codes indicating those
     * keys that are supported by event input for this profile.
     *
     * @return Returns an array of <code>int</code>, containing the
     *   key codes of all the supported keys.
     */
    public static int[] getSupported() {
	// Returns the shared array itself, not a copy, and isSupported reorders it, so callers see the
	// sorted order after any lookup.
	return supportedCodes;
    }
    
    public static boolean getInputDeviceSupported() {
	return true;
    }

    public static boolean isSupported(int keyCode) {
	// binarySearch needs ascending order, and the table is declared out of order (for example 38,
	// 40, 37).
	Arrays.sort(supportedCodes);
	if(Arrays.binarySearch(supportedCodes, keyCode) >= 0) {
	    return true;
	} else {
	    return false;
	} 
    }

    private static boolean initialized = false;
  
    /**
     * Array of supported key codes.
     */
    // isSupported sorts this array in place before searching it.
    private static final int supportedCodes[] = {
	48, 49, 50, 51, 52, 53, 54, 55, 56, 57,

	65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
	78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,

	38, 40, 37, 39, 10,

	112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123,

	8, 127, 32, 44, 59, 513, 222, 152, 192, 47, 92, 519, 522, 61, 517, 512,
	520, 515, 514, 150, 151, 161, 162, 109, 46, 153, 160, 523, 91, 93,

	33, 34, 27, 9,
    };
}
