/*
 * Constructs a preference whose name must exactly match one of the nine entries in
 * preferenceNames, or throws IllegalArgumentException. The concatenated entries compare equal to
 * the plain names UserPreferenceManager uses, because equals compares text.
 */
package org.dvb.user;

public final class GeneralPreference extends Preference {
	private static final String emptyName = null;
    private static final String preferenceNames[] = {
        "User Language",
        "Parental Rating",
        "User Name",
        "User Address",
        "User @",
        "Country Code",
        "User" + " Language Audio",
        "User" + " Language Subtitles",
        "Default" + " Font Size"
    };

    
	public GeneralPreference( String s ) throws IllegalArgumentException {
		// Java requires the super call first, so the superclass receives the name, with a null
		// second argument, before the check below can reject it.
		super(s, emptyName );
		boolean flag = false;
        for(int i = 0; i < preferenceNames.length; i++)
            if(preferenceNames[i].equals(s))
            {
                flag = true;
                break;
            }

        if(!flag)
            throw new IllegalArgumentException();
	}

}
