/*
 * One process-wide string slot. setValue replaces it, and getValue returns the latest value, or
 * null before any set.
 */
package com.prinerex;

public final class SharedStringHolder extends ClassInitBase
{

    private static String value;

    public static void setValue(String s)
    {
        value = s;
    }

    public static String getValue()
    {
        return value;
    }
}
