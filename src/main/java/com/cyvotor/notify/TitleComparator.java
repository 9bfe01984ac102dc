/*
 * Orders titles by the numeric part of their names, so a sorted collection follows title numbers.
 */
package com.cyvotor.notify;

import java.util.Comparator;

import com.prinerex.StringUtil;

final class TitleComparator
    implements Comparator
{

    TitleComparator()
    {
    }

    public final int compare(Object obj, Object obj1)
    {
        TitleImpl titleimpl = (TitleImpl)obj;
        TitleImpl titleimpl1 = (TitleImpl)obj1;
        // compares the number after the "Title " prefix of the name
        String s = StringUtil.padLeft(titleimpl.getName().substring(6), 5);
        String s1 = StringUtil.padLeft(titleimpl1.getName().substring(6), 5);
        return s.compareTo(s1);
    }
}
