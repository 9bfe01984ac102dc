/*
 * LOADED adds to the AppProxy state codes, and its value 5 does not clash with them.
 */
package org.dvb.application;

/**
 * An {@link AppProxy} for DVB-J applications, which adds loading and initialising.
 */
public interface DVBJProxy extends AppProxy {

	public static final int LOADED = 5;

	public void load();

	public void init();
}
