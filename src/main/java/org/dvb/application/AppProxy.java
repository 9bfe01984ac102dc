package org.dvb.application;

/**
 * Controls one application's lifecycle. The state codes are the DVB ones.
 */
public interface AppProxy {

	public int getState();

	public void start();

	public void start(String[] args);

	public void stop(boolean forced);

	public void pause();

	public void resume();

	public void addAppStateChangeEventListener(AppStateChangeEventListener listener);

	public void removeAppStateChangeEventListener(AppStateChangeEventListener listener);
}
