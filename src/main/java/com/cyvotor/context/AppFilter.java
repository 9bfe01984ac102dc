/*
 * Predicate over application proxies, which AppIdFilter implements by excluding listed IDs.
 */
package com.cyvotor.context;

interface AppFilter {

    public abstract boolean accept(BDJAppProxy app);

}
