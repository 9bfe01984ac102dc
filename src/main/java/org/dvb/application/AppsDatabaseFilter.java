/*
 * Subclasses decide, one AppID at a time, whether an application is kept.
 */
package org.dvb.application;

/**
 * Selects applications from the database.
 */
public abstract class AppsDatabaseFilter {

	public abstract boolean accept(AppID id);
}
