/*
 * Holds screen configuration preferences in two maps keyed by preference number. m_priorities
 * holds a priority for each preference set, and m_preferences holds the object of each preference
 * that carries one. Preferences 1 to 5 take only a priority, while 6 to 9 also take an object;
 * isPreferenceWithoutObj and isPreferenceWithObj decide which setter accepts which. isValid
 * rejects contradictory flicker and interlace demands, and matchScore rates an
 * HScreenConfiguration against the stored priorities, with -1 meaning unusable.
 */
package org.havi.ui;

import java.util.HashMap;

public abstract class HScreenConfigTemplate implements Cloneable
{
    /**
     * Values may be null, since the object setter stores whatever it is given.
     */
    protected HashMap m_preferences = new HashMap();

    /**
     * A missing entry reads as DONT_CARE in getPreferencePriority.
     */
    protected HashMap m_priorities = new HashMap();

    public static final int PREFERRED = 2;

    public static final int REQUIRED = 1;

    public static final int DONT_CARE = 3;

    public static final int PREFERRED_NOT = 4;

    public static final int REQUIRED_NOT = 5;

    public static final int ZERO_BACKGROUND_IMPACT = 1;

    public static final int ZERO_GRAPHICS_IMPACT = 2;

    public static final int ZERO_VIDEO_IMPACT = 3;

    public static final int INTERLACED_DISPLAY = 4;

    public static final int FLICKER_FILTERING = 5;

    public static final int VIDEO_GRAPHICS_PIXEL_ALIGNED = 6;

    public static final int PIXEL_ASPECT_RATIO = 7;

    public static final int PIXEL_RESOLUTION = 8;

    public static final int SCREEN_RECTANGLE = 9;

    /**
     * checkPriority accepts every priority from REQUIRED (1) to REQUIRED_NOT (5) and nothing else.
     */
    static final int PRIORITY_FIRST = REQUIRED;

    static final int PRIORITY_LAST = REQUIRED_NOT;

    /**
     * Accepts only preferences 6 to 9, and returns null when nothing was stored.
     */
    public Object getPreferenceObject(int preference)
    {
        if (!isPreferenceWithObj(preference))
        {
            throw new IllegalArgumentException("invalid preference to getPreferencePriority(int)");
        }

        Object obj;
        Object result;
        obj = m_preferences.get(new Integer(preference));

        if (obj == null)
        {
            result = null;
        }
        else
        {
            result = obj;
        }

        return result;
    }

    /**
     * Accepts preferences 1 to 9; an unset preference reports DONT_CARE rather than throwing.
     */
    public int getPreferencePriority(int preference)
    {
        if (!isPreferenceWithoutObj(preference) && !isPreferenceWithObj(preference)
                && preference != VIDEO_GRAPHICS_PIXEL_ALIGNED)
        {
            throw new IllegalArgumentException("invalid preference to getPreferencePriority(int)");
        }

        Object obj;
        Object result;
        obj = m_priorities.get(new Integer(preference));

        if (obj == null)
        {
            result = new Integer(DONT_CARE);
        }
        else
        {
            result = obj;
        }

        return ((Integer) result).intValue();
    }

    /**
     * For preferences 1 to 5; the new priority replaces any earlier one for the same preference.
     */
    public void setPreference(int preference, int priority)
    {
        if (!isPreferenceWithoutObj(preference))
        {
            throw new IllegalArgumentException("invalid preference to setPreference(int, int)");
        }

        checkPriority(priority);

        Integer valPreference = new Integer(preference);
        Integer valPriority = new Integer(priority);
        m_priorities.put(valPreference, valPriority);

        return;
    }

    /**
     * For preferences 6 to 9; the object is stored without a type check, and
     * HScreenConfiguration.setHScreenConfiguration ignores objects of the wrong type.
     */
    public void setPreference(int preference, Object object, int priority)
    {
        if (!isPreferenceWithObj(preference))
        {
            throw new IllegalArgumentException("invalid preference to setPreference(int, Object, int)");
        }

        checkPriority(priority);

        Integer valPreference = new Integer(preference);
        Integer valPriority = new Integer(priority);
        m_preferences.put(valPreference, object);
        m_priorities.put(valPreference, valPriority);

        return;
    }

    private static void checkPriority(int priority)
    {
        if (priority >= PRIORITY_FIRST && priority <= PRIORITY_LAST)
            return;
        throw new IllegalArgumentException("unknown priority");
    }

    /**
     * HashMap.clone is shallow, so the clone gets its own maps but shares the stored preference
     * objects with the original.
     */
    protected Object clone()
    {
        Object result;

        try
        {
            HScreenConfigTemplate temp = (HScreenConfigTemplate) super.clone();

            temp.m_preferences = (HashMap) m_preferences.clone();

            temp.m_priorities = (HashMap) m_priorities.clone();

            result = temp;
        }
        catch (CloneNotSupportedException cloneNotSupportedException)
        {
            throw new InternalError();
        }

        return result;
    }

    /**
     * True only for preferences 6 to 9; every other value, known or not, gives false.
     */
    boolean isPreferenceWithObj(int preference)
    {
        if (preference == VIDEO_GRAPHICS_PIXEL_ALIGNED || preference == PIXEL_ASPECT_RATIO
                || preference == PIXEL_RESOLUTION || preference == SCREEN_RECTANGLE)
        {
            return true;
        }

        if (preference == INTERLACED_DISPLAY)
        {
            return false;
        }

        if (preference == FLICKER_FILTERING)
        {
            return false;
        }

        if (preference == ZERO_BACKGROUND_IMPACT)
        {
            return false;
        }

        if (preference == ZERO_GRAPHICS_IMPACT)
        {
            return false;
        }

        if (preference == ZERO_VIDEO_IMPACT)
        {
            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Comparisons are tried in order and the first match decides, so every value from 1 to 5 gives
     * true and anything else gives false.
     */
    boolean isPreferenceWithoutObj(int preference)
    {
        if (preference == REQUIRED)
        {
            return true;
        }

        if (preference == PREFERRED)
        {
            return true;
        }

        if (preference == DONT_CARE)
        {
            return true;
        }

        if (preference == PREFERRED_NOT)
        {
            return true;
        }

        if (preference == REQUIRED_NOT)
        {
            return true;
        }

        if (preference == ZERO_BACKGROUND_IMPACT)
        {
            return false;
        }

        if (preference == ZERO_GRAPHICS_IMPACT)
        {
            return false;
        }

        if (preference == ZERO_VIDEO_IMPACT)
        {
            return false;
        }

        if (preference == INTERLACED_DISPLAY)
        {
            return true;
        }

        if (preference == FLICKER_FILTERING)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A template fails only when flicker filtering and interlacing are demanded in opposite
     * directions, one REQUIRED and the other REQUIRED_NOT; every other combination returns true.
     */
    boolean isValid()
    {
        int flicker = getPreferencePriority(FLICKER_FILTERING);

        int interlaced = getPreferencePriority(INTERLACED_DISPLAY);

        if (flicker == REQUIRED && interlaced == REQUIRED_NOT)
        {
            return false;
        }
        else
        {
            if (flicker == REQUIRED_NOT && interlaced == REQUIRED)
            {
                return false;
            }
            else
            {
                int index = getPreferencePriority(SCREEN_RECTANGLE);

                if (index == REQUIRED || index == REQUIRED_NOT)
                {
                    getPreferenceObject(SCREEN_RECTANGLE);
                }

                index = getPreferencePriority(PIXEL_ASPECT_RATIO);

                if (index == REQUIRED || index == REQUIRED_NOT)
                {
                    getPreferenceObject(PIXEL_ASPECT_RATIO);
                }

                index = getPreferencePriority(PIXEL_RESOLUTION);

                if (index == REQUIRED || index == REQUIRED_NOT)
                {
                    getPreferenceObject(PIXEL_RESOLUTION);
                }

                return true;
            }
        }
    }

    /**
     * Only flicker, interlace, aspect ratio and resolution are scored; SCREEN_RECTANGLE and the
     * zero-impact preferences never change the result. Each preference that is not DONT_CARE adds
     * -1, 0, +1 or -100000.
     */
    int matchScore(HScreenConfiguration hc)
    {
        int score = 0;

        int priority = getPreferencePriority(FLICKER_FILTERING);

        if (priority != DONT_CARE)
        {
            score += matchScoreOnePreference(priority, hc.getFlickerFilter());
        }

        priority = getPreferencePriority(INTERLACED_DISPLAY);

        if (priority != DONT_CARE)
        {
            score += matchScoreOnePreference(priority, hc.getInterlaced());
        }

        priority = getPreferencePriority(PIXEL_ASPECT_RATIO);

        if (priority != DONT_CARE)
        {
            score += matchScoreOnePreference(priority, hc.getPixelAspectRatio().equals(getPreferenceObject(PIXEL_ASPECT_RATIO)));
        }

        priority = getPreferencePriority(PIXEL_RESOLUTION);

        if (priority != DONT_CARE)
        {
            score += matchScoreOnePreference(priority, hc.getPixelResolution().equals(getPreferenceObject(PIXEL_RESOLUTION)));
        }

        // A failed required preference makes the configuration unusable
        if (score < -100)
            return -1;
        // With no hard failure the sum lies between -4 and +4, so usable configurations score 96
        // to 104. Example: PREFERRED flicker present (+1) and PREFERRED_NOT interlace present (-1)
        // sum to 0, returned as 100.
        return score + 100;
    }

    /**
     * A hard violation gives -100000, so one failure outweighs every soft match combined.
     * DONT_CARE, unknown priorities and satisfied hard conditions give 0.
     */
    int matchScoreOnePreference(int priority, boolean isPresent)
    {
        switch (priority)
        {
            case REQUIRED:
                if (isPresent == false)
                    return -100000;
                break;

            case PREFERRED:
                if (isPresent == true)
                    return 1;
                break;

            case PREFERRED_NOT:
                if (isPresent == true)
                    return -1;
                break;

            case REQUIRED_NOT:
                if (isPresent == true)
                    return -100000;
                break;

            default:
                break;
        }

        return 0;
    }
}
