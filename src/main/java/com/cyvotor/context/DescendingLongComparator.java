/*
 * Sorts Long values from largest to smallest: it returns 1 when the first is smaller, so sorting
 * {3, 7} gives {7, 3}.
 */
package com.cyvotor.context;

import java.util.Comparator;

/**
 * 按 Long 值降序排列的比较器
 */
final class DescendingLongComparator implements Comparator   //比较器
{

    public final int compare(Object o1, Object o2) {
        long l1 = (Long) o1;
        long l2 = (Long) o2;
        if (l1 < l2) {
            return 1;
        }
        if (l1 > l2) {
            return -1;
        }
        return 0;
    }
}
