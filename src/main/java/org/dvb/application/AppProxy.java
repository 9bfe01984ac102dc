/*
 * Lifecycle handle for one application: start it with or without arguments, pause, resume and stop
 * it, and register listeners for its state changes. getState returns one of the codes below.
 */
package org.dvb.application;

/**
 * Controls one application's lifecycle. The state codes are the DVB ones.
 */
public interface AppProxy {

	public static final int STARTED = 0;
	public static final int DESTROYED = 1;
	public static final int NOT_LOADED = 2;
	public static final int PAUSED = 3;

	public int getState();

	public void start();

	public void start(String[] args);

	public void stop(boolean forced);

	public void pause();

	public void resume();

	public void addAppStateChangeEventListener(AppStateChangeEventListener listener);

	public void removeAppStateChangeEventListener(AppStateChangeEventListener listener);
}
