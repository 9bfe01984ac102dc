/*
 * Adapts a javax.media Player to the ServiceMediaHandler interface. It holds one Player and
 * forwards each Player, Controller and MediaHandler call to it, passing return values and
 * exceptions straight back. The only added behavior is getServiceContentLocators, which reports
 * the current locator when the wrapped player is a PlayListPlayer. The wrapper keeps no state
 * beyond that one reference. Lifecycle order (realize, prefetch, start, stop, deallocate, close)
 * and listener delivery are therefore whatever the wrapped player enforces.
 */
package com.cyvotor.notify;

import java.awt.Component;
import java.io.IOException;

import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Player;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceMediaHandler;

import com.britetec.PlayListPlayer;

/**
 * The class and all its methods are final, so the forwarding cannot be overridden. Callers that
 * need a ServiceMediaHandler get this object, while the wrapped player does the actual work.
 */
public final class PlayerWrapper
implements ServiceMediaHandler {

	/**
	 * The single delegate. It is set once by the constructor and never reassigned, so every method
	 * acts on the same player.
	 */
	private Player player = null;	
	
	/**
	 * player wrapper constructor
	 * 
	 * @param player wrapped player
	 */
	public PlayerWrapper(Player player) {
		// Precondition: player must be non-null. It is stored unchecked, and every method
		// dereferences it.
		this.player = player;
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#addController(javax.media.Controller)
	 */
	public final void addController(Controller newController)
			throws IncompatibleTimeBaseException {
		// Exceptions such as IncompatibleTimeBaseException come from the wrapped player and pass
		// through untouched.
		player.addController(newController);

	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#addControllerListener(javax.media.ControllerListener)
	 */
	public final void addControllerListener(ControllerListener aListener) {
		player.addControllerListener(aListener);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#close()
	 */
	public final void close() {
		player.close();

	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#deallocate()
	 */
	public final void deallocate() {
		player.deallocate();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getControl(java.lang.String)
	 */
	public final Control getControl(String forName) {
		// The lookup by class name is done wholly by the wrapped player; a null result means it
		// offers no such control.
		return player.getControl(forName);
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#getControlPanelComponent()
	 */
	public final Component getControlPanelComponent() {
		return player.getControlPanelComponent();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getControls()
	 */
	public final Control[] getControls() {
		return player.getControls();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getDuration()
	 */
	public final Time getDuration() {
		return player.getDuration();
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#getGainControl()
	 */
	public final GainControl getGainControl() {
		return player.getGainControl();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getMediaNanoseconds()
	 */
	public final long getMediaNanoseconds() {
		return player.getMediaNanoseconds();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getMediaTime()
	 */
	public final Time getMediaTime() {
		return player.getMediaTime();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getRate()
	 */
	public final float getRate() {
		return player.getRate();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getStartLatency()
	 */
	public final Time getStartLatency() {
		return player.getStartLatency();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getState()
	 */
	public final int getState() {
		return player.getState();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getStopTime()
	 */
	public final Time getStopTime() {
		return player.getStopTime();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getSyncTime()
	 */
	public final Time getSyncTime() {
		return player.getSyncTime();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getTargetState()
	 */
	public final int getTargetState() {
		return player.getTargetState();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#getTimeBase()
	 */
	public final TimeBase getTimeBase() {
		return player.getTimeBase();
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#getVisualComponent()
	 */
	public final Component getVisualComponent() {
		return player.getVisualComponent();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#mapToTimeBase(javax.media.Time)
	 */
	public final Time mapToTimeBase(Time t) throws ClockStoppedException {
		return player.mapToTimeBase(t);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#prefetch()
	 */
	public final void prefetch() {
		player.prefetch();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#realize()
	 */
	public final void realize() {
		player.realize();
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#removeController(javax.media.Controller)
	 */
	public final void removeController(Controller oldController) {
		player.removeController(oldController);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#removeControllerListener(javax.media.ControllerListener)
	 */
	public final void removeControllerListener(ControllerListener aListener) {
		player.removeControllerListener(aListener);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#setMediaTime(javax.media.Time)
	 */
	public final void setMediaTime(Time now) {
		player.setMediaTime(now);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#setRate(float)
	 */
	public final float setRate(float factor) {
		// Returns the rate the wrapped player actually applied, which may differ from the
		// requested factor.
		return player.setRate(factor);
	}

	/* (non-Javadoc)
	 * @see javax.media.MediaHandler#setSource(javax.media.protocol.DataSource)
	 */
	public final void setSource(DataSource source) throws IOException,
			IncompatibleSourceException {
		// Required because ServiceMediaHandler inherits MediaHandler through Player. The source is
		// handed to the wrapped player as is.
		player.setSource(source);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#setStopTime(javax.media.Time)
	 */
	public final void setStopTime(Time stopTime) {
		player.setStopTime(stopTime);
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#setTimeBase(javax.media.TimeBase)
	 */
	public final void setTimeBase(TimeBase master)
			throws IncompatibleTimeBaseException {
		player.setTimeBase(master);
	}

	/* (non-Javadoc)
	 * @see javax.media.Player#start()
	 */
	public final void start() {
		
		// Listeners added through addControllerListener sit on the same wrapped player, so they
		// receive the state events that start produces.
		player.start();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#stop()
	 */
	public final void stop() {
		player.stop();
	}

	/* (non-Javadoc)
	 * @see javax.media.Controller#syncStart(javax.media.Time)
	 */
	public final void syncStart(Time at) {
		player.syncStart(at);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.selection.ServiceMediaHandler#getServiceContentLocators()
	 */
	public final Locator[] getServiceContentLocators() {	
		// Only a PlayListPlayer can report what it plays; in that case the result is a one-element
		// array holding its current locator. Any other player type yields null rather than an
		// empty array, so callers must check for null.
		if( player instanceof PlayListPlayer ) {
			Locator[] l = new Locator[1];
			l[0] = ((PlayListPlayer)player).getCurrentLocator();
			return l;
		}else {
			return null;
		}

	}

}
