/*
 * Lets EventQueue fold a new event into a mergeable pending tail.
 */
package com.event;

public interface Mergeable {
    public boolean canMerge();
}
