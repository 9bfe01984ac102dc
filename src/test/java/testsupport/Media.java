/*
 * Makes JMF players inside the test xlet after first waiting for the sample application's own
 * player to start. It also records every media event a player sends, so tests can count events or
 * wait for them. The recorder is called from listener threads and guards its list with its own
 * lock.
 */
package testsupport;

import com.cyvotor.context.AppContext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;
import org.dvb.media.SubtitleListener;

/**
 * For the media tests: players made inside the test xlet, and a listener that records every media
 * event it gets.
 */
public final class Media {
	/** A player for the URL, made by JMF's Manager inside the test xlet, with the recorder added. */
	public static Player player(final String url, final Events events) throws Exception {
		settle();
		return (Player) Platform.inXlet(() -> {
			// The recorder is added before the player is returned, so no controller event after
			// creation is missed.
			Player p = Manager.createPlayer(new MediaLocator(url));
			p.addControllerListener(events);
			return p;
		});
	}

	/**
	 * Set after a 1 s wait for the sample app has failed, so later calls skip that wait. It is
	 * cleared whenever title 1 may start again or the app is seen in state 0.
	 */
	private static boolean sampleAbsent;

	/**
	 * The sample app starts its own player with title 1; a player made before that one is
	 * registered would lose the primary role to it, so its start is waited for (once while absent).
	 */
	private static void settle() throws Exception {
		// With another title current, startTestXlet starts title 1 again, so the sample app may
		// still appear.
		if (AppContext.getInstance().getCurrentTitle() != 1)
			sampleAbsent = false;
		Platform.startTestXlet();
		// State 0 of application 1/1 is the value startTestXlet also accepts for a running test
		// xlet.
		if (AppContext.getInstance().getAppState(1, 1) == 0)
			sampleAbsent = false;
		else if (!sampleAbsent)
			try {
				// On timeout Platform.await throws AssertionError, which here only marks the
				// sample app as absent.
				Platform.await(() -> Boolean.valueOf(AppContext.getInstance().getAppState(1, 1) == 0), 1000);
			} catch (AssertionError e) {
				sampleAbsent = true;
			}
	}

	/** A player for the URL, started; it returns once the StartEvent has come. */
	public static Player started(String url, Events events) throws Exception {
		final Player p = player(url, events);
		inXlet(() -> p.start());
		// Waits up to 5 s for the first StartEvent. An earlier StartEvent already in the same
		// recorder would also satisfy it.
		events.await(StartEvent.class);
		return p;
	}

	public static void close(final Player p) throws Exception {
		// Closes the player from inside the xlet, like every other player call here.
		inXlet(() -> p.close());
	}

	/** Runs the code inside the test xlet, where listeners must be added. */
	public static void inXlet(final Runnable code) throws Exception {
		Platform.inXlet(() -> {
			code.run();
			return null;
		});
	}

	/** Waits until the player is in the state. */
	public static void awaitState(final Player p, final int state) throws Exception {
		Platform.await(() -> Boolean.valueOf(p.getState() == state), 5000);
	}

	/** Records the events of every media listener kind it implements. */
	public static final class Events implements ControllerListener, PlaybackListener, AngleChangeListener,
			UOMaskTableListener, MediaTimeEventListener, GainChangeListener, PanningChangeListener,
			PiPStatusListener, MediaSelectListener, SubtitleListener {
		/**
		 * Events in arrival order. Read them under the recorder's lock, as count and await do.
		 */
		public final List list = new ArrayList();

		private synchronized void add(EventObject e) {
			list.add(e);
		}

		public synchronized int count(Class c) {
			int n = 0;
			for (int i = 0; i < list.size(); i++)
				if (c.isInstance(list.get(i)))
					n++;
			return n;
		}

		/** The first recorded event of the class, waiting for it up to 5 s. */
		public Object await(final Class c) throws Exception {
			// Once count(c) > 0, the unbounded scan below stops at the first matching event.
			Platform.await(() -> Boolean.valueOf(count(c) > 0), 5000);
			synchronized (this) {
				for (int i = 0;; i++)
					if (c.isInstance(list.get(i)))
						return list.get(i);
			}
		}

		public synchronized void clear() {
			list.clear();
		}

		public void controllerUpdate(ControllerEvent e) {
			add(e);
		}

		public void markReached(PlaybackMarkEvent e) {
			add(e);
		}

		public void playItemReached(PlaybackPlayItemEvent e) {
			add(e);
		}

		public void angleChange(AngleChangeEvent e) {
			add(e);
		}

		public void receiveUOMaskedEvent(UOMaskedEvent e) {
			add(e);
		}

		public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent e) {
			add(e);
		}

		public void receiveMediaTimeEvent(MediaTimeEvent e) {
			add(e);
		}

		public void gainChange(GainChangeEvent e) {
			add(e);
		}

		public void panningChange(PanningChangeEvent e) {
			add(e);
		}

		public void piPStatusChange(PiPStatusEvent e) {
			add(e);
		}

		public void selectionComplete(MediaSelectEvent e) {
			add(e);
		}

		/**
		 * The subtitle listener passes a plain EventObject, which is recorded like the others.
		 */
		public void subtitleStatusChanged(EventObject e) {
			add(e);
		}
	}
}
