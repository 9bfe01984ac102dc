/*
 * Holds a single-owner reservation of a screen device, along with listener chains for reservation
 * status and for screen configuration changes. reserveDevice records the calling xlet context and
 * client. Before that it asks any previous client to give the device up and forces release if it
 * refuses. clearReservation fires the released event, notifies the client and clears both fields.
 * Configuration listeners added without a template are wrapped with the registering context, so
 * their reports stop once that context is disposed. checkCurrentVideo decides whether a new
 * configuration may replace the current one while video plays, and setScreenSizeAndRatio updates
 * the static aspect ratio shared by every instance.
 */
package org.havi.ui;

import com.britetec.BasePlayer;
import com.britetec.PlayerManager;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.main.BDRootScene;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;

import java.awt.Dimension;
import java.util.Vector;

import javax.media.Controller;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;

public class HScreenDevice implements ResourceProxy, ResourceServer {

	/**
	 * Static, so the ratio set by setScreenSizeAndRatio is shared by every device instance;
	 * getScreenAspectRatio returns width and height from here, not the pixel counts.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Context of the xlet holding the reservation, compared by identity with
	 * MainXletContext.current() in releaseDevice and reserveDevice; clearReservation nulls it
	 * together with client.
	 */
	private MainXletContext reserver;
	private ResourceClient client;
	private String idString = "Default HAVi Screen Device";
	private ResourceStatusListener statusListener = null;
	private HScreenConfigurationListener configurationListener;
	/**
	 * Holds the wrappers made by the no-template addScreenConfigurationListener, so removal can
	 * find the wrapper that the multicaster actually holds for a listener.
	 */
	private Vector configurationWrappers = new Vector();

	/**
	 * hpixels and vlines are passed only to plane control; width and height become the aspect
	 * ratio returned by getScreenAspectRatio.
	 */
	public static void setScreenSizeAndRatio(int hpixels, int vlines, int width,
			int height) {
		screenWidth = width;
		screenHeight = height;
		BDJPlaneControlHelper.setScreenSize(hpixels, vlines, width, height);
		BDRootScene.updateScreenSize();
	}

	HScreenDevice() {
		this.client = null;
	}

	
	public void addResourceStatusEventListener(ResourceStatusListener listener) {
		this.statusListener = HEventMulticaster
				.add(this.statusListener, listener);
	}

	
	public void addScreenConfigurationListener(
			HScreenConfigurationListener listener) {
		// The wrapper captures the registering xlet's context, so its reports are dropped after
		// that context is disposed, and logged and dropped when no context was current at
		// registration.
		HScreenConfigurationListenerWrapper wrapper = new HScreenConfigurationListenerWrapper(
				listener, MainXletContext.current());
		this.configurationWrappers.addElement(wrapper);
		this.configurationListener = HEventMulticaster
				.add(this.configurationListener, wrapper);
	}

	
	public void addScreenConfigurationListener(
			HScreenConfigurationListener listener,
			HScreenConfigTemplate template) {
		// This overload ignores the template and adds the listener itself rather than a wrapper,
		// so it is not tracked in configurationWrappers and its reports are not filtered by
		// context.
		this.configurationListener = HEventMulticaster.add(
				this.configurationListener, listener);
	}

	
	public ResourceClient getClient() {
		return this.client;
	}

	
	public String getIDstring() {
		return this.idString;
	}

	public Dimension getScreenAspectRatio() {
		return new Dimension(screenWidth, screenHeight);
	}

	
	/**
	 * Only the xlet that made the reservation can release it; a call from any other context leaves
	 * the reservation unchanged.
	 */
	public void releaseDevice() {
		new StringBuffer().append(this).append(" to release device").toString();
		MainXletContext current = MainXletContext.current();

		if (this.reserver == current) {
			new StringBuffer().append(this).append(
					" to release device: ok").toString();
			clearReservation();
			return;
		} else {
			new StringBuffer().append(this).append(
					" to release device: failed, not reserved by current xlet")
					.toString();
			return;
		}
	}

	
	public void removeResourceStatusEventListener(ResourceStatusListener listener) {
		this.statusListener = HEventMulticaster.remove(this.statusListener,
				listener);
	}

	
	public void removeScreenConfigurationListener(
			HScreenConfigurationListener listener) {
		// Starts as the listener itself, so listeners added without a wrapper are still removed;
		// if a wrapper holds this listener, that wrapper is removed instead, since it is what the
		// multicaster holds.
		HScreenConfigurationListener target = listener;
		// Only the first matching wrapper is removed, so a listener added twice needs two
		// removals.
		synchronized (this.configurationWrappers) {
			for (int i = 0; i < this.configurationWrappers.size(); i++) {
				HScreenConfigurationListenerWrapper w = (HScreenConfigurationListenerWrapper) this.configurationWrappers
						.elementAt(i);
				if (w.m_Listener == listener) {
					this.configurationWrappers.removeElementAt(i);
					target = w;
					break;
				}
			}
		}
		this.configurationListener = HEventMulticaster.remove(
				this.configurationListener, target);
	}

	
	public boolean reserveDevice(ResourceClient client) {

		MainXletContext current = MainXletContext.current();

		new StringBuffer().append(this).append(" to reserve device")
				.toString();

		// A repeat reservation by the same xlet and client succeeds without firing events; the
		// same client from another xlet, or another client from the same xlet, falls through and
		// displaces the current holder.
		if (this.reserver == current && this.client == client) {
			new StringBuffer()
					.append(this)
					.append(
							" to reserve device: ok, already reserved by current xlet")
					.toString();
			return true;
		}
			


		// The current holder is asked to give up the device and is forced to release it if it
		// refuses. Exceptions from the client are swallowed, and clearReservation runs either way,
		// so on this path client is null at the check below.
		if (this.client != null) {
			try {
				if (!this.client.requestRelease(this, null)) {
					this.client.release(this);
				}
			} catch (Exception e) {
			}
			clearReservation();
		}

		if (this.client == null) {
			this.reserver = current;
			this.client = client;
			// The reserved event carries the new client and is fired after both fields are set, so
			// listeners already see the device as owned.
			if (this.statusListener != null) {
				this.statusListener
						.statusChanged(new HScreenDeviceReservedEvent(
								this.client));
			}
			new StringBuffer().append(this).append(
					" to reserve device: ok").toString();
			return true;
		} else {
			new StringBuffer().append(this).append(
					" to reserve device: failed").toString();
		}

		return false;
	}

	/**
	 * Fires the event first, then notifies the client, then clears both fields, so the released
	 * event and notifyRelease both see the outgoing client. Exceptions from notifyRelease are
	 * ignored, so the fields are cleared regardless.
	 */
	private synchronized void clearReservation() {
		if (this.statusListener != null) {
			this.statusListener
					.statusChanged(new HScreenDeviceReleasedEvent(this.client));
		}

		if (null != this.client) {
			try {
				this.client.notifyRelease(this);
			} catch (Exception e) {
			}
		}

		this.client = null;
		this.reserver = null;
	}

	protected MainXletContext getReserver() {
		return this.reserver;
	}

	/**
	 * Drops a reservation held by the given xlet without asking that xlet; it does nothing when
	 * another xlet or none holds the device.
	 */
	protected void releaseDeviceForcely(MainXletContext xlet) {
		if (this.reserver != xlet) {
			return;
		}

		try {
			if (null != this.client && !this.client.requestRelease(this, null)) {
				this.client.release(this);
			}
		} catch (Exception e) {
		}
		clearReservation();
	}
	


	void checkCurrentVideo(HScreenConfiguration newconfig)
			throws HConfigurationException {
		// Throws HConfigurationException when switching to newconfig would conflict with the video
		// being played.
		BasePlayer[] players = PlayerManager.getInstance().getPlayers(1);
		// Checks run only while the first player is Started or the current title has an
		// auto-start playlist. Otherwise every configuration passes.
		if ((players != null && players.length != 0 && (players[0]
				.getState() == Controller.Started))
				|| false != BDJTitleInfoHelper
						.hasAutoStartPlayList(BDJTitleInfoHelper
								.getCurrentTitleNumber())) {
			// config is the current video configuration; its keep-resolution flag drives the
			// checks below whichever device newconfig belongs to.
			HVideoConfiguration config = HScreen.getDefaultHScreen()
					.getDefaultHVideoDevice().getCurrentConfiguration();
			int videoplaying[] = BDJPlaneControlHelper
					.getOriginalPlaneSize(2);
			Dimension videodimension = new Dimension(videoplaying[0],
					videoplaying[1]);
			HScreenConfiguration currentConfig = null;
			// currentConfig is the current configuration of the same device kind as newconfig.
			if (newconfig instanceof HVideoConfiguration) {
				currentConfig = HScreen
						.getDefaultHScreen().getDefaultHVideoDevice()
						.getCurrentConfiguration();

			} else if (newconfig instanceof HBackgroundConfiguration) {
				currentConfig = HScreen
						.getDefaultHScreen().getDefaultHBackgroundDevice()
						.getCurrentConfiguration();
			} else if (newconfig instanceof HGraphicsConfiguration) {
				currentConfig = HScreen.getDefaultHScreen()
						.getDefaultHGraphicsDevice()
						.getCurrentConfiguration();
			}
			int currentWidth = currentConfig.getPixelResolution().width;
			int newWidth = newconfig.getPixelResolution().width;
			boolean currentKeepResolution = config.getKeepResolution();
			boolean newKeepResolution = (newconfig instanceof HVideoConfiguration ? ((HVideoConfiguration) newconfig)
					.getKeepResolution()
					: false);
			// needCheck is true only when the current video keeps its resolution and newconfig
			// does not; non-video configurations count as not keeping it.
			boolean needCheck = (currentKeepResolution && !newKeepResolution);

			// Accepted cases: the same width, or a switch between 1920 and 960 (each failing only
			// if needCheck holds and the played video is not 1920 wide); a new width of 720
			// matching a 720-wide video while the current video keeps its resolution; or a current
			// width of 720 with a new configuration that keeps resolution. For example, 1920 to
			// 1280 matches no case and throws.
			if (currentWidth == newWidth) {
						if (needCheck && videodimension.getWidth() != 1920) {
							throw new HConfigurationException(
									"only if no video or 1920 video is played");
						}
							
						return;
			} else if ( (currentWidth == 1920 && newWidth == 960)
						||(currentWidth == 960 && newWidth == 1920)) {
						if (needCheck && videodimension.getWidth() != 1920) {
							throw new HConfigurationException(
									"only if no video or 1920 video is played");
						}

						return;
						
			} else if (currentKeepResolution && newWidth == 720
						&& newWidth == videodimension.getWidth()) {
						return;
			} else if (currentWidth == 720 && newKeepResolution) {
						return;
			}
			throw new HConfigurationException(
					"can't set resolution conflict with video being played");
		}
	}

	/**
	 * Any Throwable from the listener chain is logged and not passed on to the caller.
	 */
	void notifyScreenConfigurationListeners(HScreenConfigurationEvent evt) {
		if (this.configurationListener != null) {
			try {
				this.configurationListener.report(evt);
			} catch (Throwable e) {
				Logger2.error(new StringBuffer().append("throw an exception ")
						.append(e.toString()).toString());
			}

		}
	}
	


	/**
	 * Forwards reports only while the registering context exists and is not disposed; m_Listener
	 * is matched by identity during removal.
	 */
	private class HScreenConfigurationListenerWrapper implements
			HScreenConfigurationListener {
		public HScreenConfigurationListenerWrapper(
				HScreenConfigurationListener listener, MainXletContext context) {
			this.m_Listener = listener;
			this.m_Context = context;
		}

		public void report(HScreenConfigurationEvent evt) {
			if (this.m_Context == null) {
				Logger2
						.error("This is System thread, it should not register a listener");
				return;
			}
			if (!this.m_Context.isDisposed()) {
				this.m_Listener.report(evt);
			}
		}

		public HScreenConfigurationListener m_Listener;
		public MainXletContext m_Context;
	}

}
