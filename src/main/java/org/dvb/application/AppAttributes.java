/*
 * Read-only view of one application's attributes: identity, names by language, priority, profiles
 * and versions, icon, service binding, visibility and whether it can be started. Lookups by
 * language or by profile may throw checked exceptions.
 */
package org.dvb.application;

import org.davic.net.Locator;

/**
 * The attributes of one application in the database.
 */
public interface AppAttributes {

	/**
	 * The only type code defined here, for comparison with the value from getType.
	 */
	public static final int DVB_J_application = 1;

	public AppIcon getAppIcon();

	public AppID getIdentifier();

	public boolean getIsServiceBound();

	public String getName();

	public String getName(String iso639code) throws LanguageNotAvailableException;

	public String[][] getNames();

	public int getPriority();

	public String[] getProfiles();

	public Object getProperty(String index);

	public Locator getServiceLocator();

	public int getType();

	public int[] getVersions(String profile) throws IllegalProfileParameterException;

	public boolean isStartable();

	public boolean isVisible();
}
