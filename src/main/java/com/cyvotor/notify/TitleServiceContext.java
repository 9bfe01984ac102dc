/*
 * Implements the Blu-ray title context that xlets use to select titles, playlists and components
 * and to stop presentation. A numeric state held in AppContext controls every entry point: state 4
 * means destroyed and makes most calls throw IllegalStateException. selectTitle proceeds only from
 * state 3, switches to 2, and posts a TitleSelectTask to the secondary EventQueue.
 * terminatePresentation sets state 1 and posts a TerminationNotifier. Those tasks call
 * BDJTitleInfoHelper later and report outcomes as ServiceContextEvents through dispatchEvent to
 * the listeners registered with addListener. Playlist and component selection bypass the queue and
 * drive the first playlist player directly through its PlayListChangeControl.
 */
package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.ListenerContainer;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;
import com.event.EventQueue;
import com.event.LockWatcher;
import com.event.QueuedEvent;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;

import com.britetec.BasePlayer;
import com.britetec.PlayListPlayer;
import com.britetec.PlayerManager;

import java.util.LinkedList;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * it describes the contract between an Xlet and the BD-ROM ServiceContext. The
 * BD-ROM ServiceContext shall be for managing the title selection and
 * presentation.
 * 
 */
public final class TitleServiceContext implements TitleContext
{
	/**
	 * enable debug or not
	 */
	private static final boolean debugEnabled = DebugConfig.isSafeMode();

	/**
	 * all listeners
	 */
	private ListenerDispatcher listeners = new ListenerDispatcher();

	/**
	 * classes of service content handler
	 */
	private static Class handlerClass;

	/**
	 * load a class
	 * 
	 * @param className
	 *            the name of class to load
	 * @return the specified class
	 */
	private static Class loadClass(String className)
	{
		// A missing class becomes the unchecked NoClassDefFoundError, so getServiceContentHandlers
		// needs no checked exception handling.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContext#addListener(javax.tv.service
	 * .selection.ServiceContextListener)
	 */
	public synchronized final void addListener(ServiceContextListener listener)
	{
		// Listener changes share this object's lock with terminatePresentation and with the state
		// switch in selectTitle.
		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		listeners.put(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.selection.ServiceContext#destroy()
	 */
	public final void destroy() throws SecurityException
	{
		// destroy does not reject state 4 itself, so a second call only sets 4 again. Termination
		// runs before the state becomes 4, because terminatePresentation throws once it sees 4.
		BDJSecurityManager.getInstance().checkPermission(
				new ServiceContextPermission("stop", "own"));

		if (AppContext.getInstance().getState() == 3
				|| AppContext.getInstance().getState() == 2)
		{
			terminatePresentation();
		}

		AppContext.getInstance().setState(4);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.selection.ServiceContext#getService()
	 */
	public final Service getService()
	{
		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		// A new TitleImpl is built from the current title number on each call.
		return new TitleImpl(BDJTitleInfoHelper
				.getCurrentTitleNumber());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContext#getServiceContentHandlers()
	 */
	public final ServiceContentHandler[] getServiceContentHandlers()
			throws SecurityException
	{
		BDJSecurityManager.getInstance().checkPermission(
				new ServiceContextPermission("getServiceContentHandlers",
						"own"));

		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		ServiceContentHandler[] pHandlers = null;

		/*
		 * get the model players
		 */
		PlayerManager pManger = PlayerManager.getInstance();
		// Only players of kind 1 are considered. When there are none, a single player is created,
		// so the result never comes back empty.
		BasePlayer[] players = pManger.getPlayers(1);
		if (null == players || players.length == 0)
		{
			/*
			 * create the model player if it doesn't exist
			 */
			pHandlers = new ServiceContentHandler[1];

			// handlerClass is static, so the handler class is looked up once and then reused by
			// every instance.
			if (null == handlerClass)
			{
				handlerClass = loadClass("com.cl.bdj.media.content.video.bd.Handler");
			}

			BasePlayer player = PlayerManager.getInstance().createPlayer(
					handlerClass, MainXletContext.current());
			pHandlers[0] = new PlayerWrapper(player);
		}
		else
		{
			pHandlers = new ServiceContentHandler[players.length];

			// Each existing player is wrapped in its own PlayerWrapper, in the order PlayerManager
			// returned them.
			for (int i = 0; i < players.length; i++)
			{
				pHandlers[i] = new PlayerWrapper(players[i]);
			}
		}

		return pHandlers;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContext#removeListener(javax.tv.service
	 * .selection.ServiceContextListener)
	 */
	public synchronized final void removeListener(
			ServiceContextListener listener)
	{
		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		listeners.remove(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContext#select(javax.tv.locator.Locator
	 * [])
	 */
	public final void select(Locator[] components) throws InvalidLocatorException,
			InvalidServiceComponentException, SecurityException
	{
		BDJSecurityManager sManager = BDJSecurityManager.getInstance();
		// Permissions are checked per element before anything else. A null array therefore already
		// fails here with NullPointerException, and a refused element throws SecurityException
		// before the state or locator types are examined.
		for (int i = 0; i < components.length; i++)
		{
			sManager.checkPermission(new SelectPermission(components[i], "own"));
		}

		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		if (null == components)
			throw new NullPointerException();
		// Every element must be a BDLocator, whatever the array's own type.
		BDLocator[] bdLocators = new BDLocator[components.length];
		for (int i = 0; i < components.length; i++)
		{
			if (!(components[i] instanceof BDLocator))
				throw new InvalidLocatorException(components[i]);
			bdLocators[i] = (BDLocator) components[i];
		}

		int libTitleNum;
		int libPlayListNum;
		int libPlayItemNum;
		int curTitleNum;

		if (bdLocators.length == 1)
		{ /* select by title locator */
			libTitleNum = bdLocators[0].getTitleNumber();
			libPlayListNum = bdLocators[0].getPlayListId();

			if (libTitleNum != -1)
			{/* the Locator specifies title selection */
				// A restart is forced only when the target differs from the running title; for
				// example, with title 2 playing, a locator for title 2 gives selectTitle(2, false,
				// playlist).
				if ((curTitleNum = BDJTitleInfoHelper.getCurrentTitleNumber()) == libTitleNum)
				{ /* the same title number */
					selectTitle(libTitleNum, false, libPlayListNum);
				}
				else
				{
					selectTitle(libTitleNum, true, libPlayListNum);
				}
			}
			else
			{
				// Without a title number, a playlist id is required, and component tags are
				// allowed only when a play item id is also given.
				if (libPlayListNum == -1)
					throw new InvalidLocatorException(bdLocators[0]);
				else
				{
					libPlayItemNum = bdLocators[0].getPlayItemId();
					if (null != bdLocators[0].getComponentTags()
							&& libPlayItemNum == -1)
						throw new InvalidLocatorException(bdLocators[0]);

					// Every failure from the player path is reported as InvalidLocatorException
					// for the same locator.
					try
					{
						selectLocator(bdLocators[0]);
					}
					catch (InvalidPlayListException ipe)
					{
						throw new InvalidLocatorException(bdLocators[0]);
					}
					catch (ClockStartedError cse)
					{
						throw new InvalidLocatorException(bdLocators[0]);
					}
					catch (javax.tv.locator.InvalidLocatorException e)
					{
						throw new InvalidLocatorException(bdLocators[0]);
					}
				}
			}
		}
		else
		{/* select by component locators */
			int compAudioId1 = -1;
			int compAudioId2 = -1;
			int compVideoId1 = -1;
			int compVideoId2 = -1;
			int compPgId = -1;

			libPlayListNum = bdLocators[0].getPlayListId();
			libPlayItemNum = bdLocators[0].getPlayItemId();

			// Every locator must name the same playlist and play item as the first; one that
			// differs is reported as InvalidServiceComponentException.
			for (int i = 1; i < bdLocators.length; i++)
			{
				if (libPlayListNum != bdLocators[i].getPlayListId()
						|| libPlayItemNum != bdLocators[i].getPlayItemId())
					throw new InvalidServiceComponentException(bdLocators[i]);
			}

			for (int i = 0; i < bdLocators.length; i++)
			{
				String[] ComponentTags = bdLocators[i].getComponentTags();
				if (null == ComponentTags)
					continue;

				for (int j = 0; j < ComponentTags.length; j++)
				{
					// Tags are recognised by prefix, and each prefix may appear at most once
					// across all locators; any other tag is ignored. A non-numeric value makes
					// parseInt throw NumberFormatException, which is not caught here.
					if (ComponentTags[j].startsWith("A1:"))
					{
						if (-1 != compAudioId1)
							throw new InvalidLocatorException(bdLocators[i]); /* duplicated */
						compAudioId1 = Integer.parseInt(ComponentTags[j].substring(3));
					}
					else if (ComponentTags[j].startsWith("A2:"))
					{
						if (-1 != compAudioId2)
							throw new InvalidLocatorException(bdLocators[i]); /* duplicated */
						compAudioId2 = Integer.parseInt(ComponentTags[j].substring(3));
					}
					else if (ComponentTags[j].startsWith("V1:"))
					{
						if (-1 != compVideoId1)
							throw new InvalidLocatorException(bdLocators[i]); /* duplicated */
						compVideoId1 = Integer.parseInt(ComponentTags[j].substring(3));
					}
					else if (ComponentTags[j].startsWith("V2:"))
					{
						if (-1 != compVideoId2)
							throw new InvalidLocatorException(bdLocators[i]); /* duplicated */
						compVideoId2 = Integer.parseInt(ComponentTags[j].substring(3));
					}
					else if (ComponentTags[j].startsWith("P:"))
					{
						if (-1 != compPgId)
							throw new InvalidLocatorException(bdLocators[i]); /* duplicated */
						// The P value is parsed as a long and narrowed to int.
						compPgId = (int) Long.parseLong(ComponentTags[j].substring(2));
					}
				}
			}

			BDLocator selectLoc = null;
			try
			{
				LinkedList componentList = new LinkedList();

				// The locator is rebuilt in the fixed order A1, A2, V1, V2, P, whatever the input
				// order. Tags "V1:2" and "A1:1" yield "A1:" followed by formatPadded(1, 3), then
				// "V1:" followed by formatPadded(2, 3).
				if (-1 != compAudioId1)
					componentList.add("A1:"
							+ StringUtil.formatPadded(compAudioId1, 3));
				if (-1 != compAudioId2)
					componentList.add("A2:"
							+ StringUtil.formatPadded(compAudioId2, 3));
				if (-1 != compVideoId1)
					componentList.add("V1:"
							+ StringUtil.formatPadded(compVideoId1, 3));
				if (-1 != compVideoId2)
					componentList.add("V2:"
							+ StringUtil.formatPadded(compVideoId2, 3));
				if (-1 != compPgId)
					componentList.add("P:" + StringUtil.formatPadded(compPgId, 3));

				String[] tagParams = new String[componentList.size()];
				for (int cnt = 0; cnt < componentList.size(); cnt++)
				{
					tagParams[cnt] = (String) componentList.get(cnt);
				}

				/**
				 * construct a new locator
				 */
				selectLoc = new BDLocator(
				        null,
				        -1,
				        libPlayListNum, 
				        libPlayItemNum,
						-1, 
						tagParams);

				/*
				 * perform the select operation
				 */
				selectLocator(selectLoc);
			}
			catch (org.davic.net.InvalidLocatorException invalidLocatorException)
			{
				// selectLoc is still null here when the BDLocator constructor itself failed, so
				// the exception then carries no locator.
				throw new InvalidServiceComponentException(selectLoc);
			}
			catch (InvalidPlayListException ipe)
			{
				throw new InvalidServiceComponentException(selectLoc);
			}
			catch (ClockStartedError cse)
			{
				throw new InvalidServiceComponentException(selectLoc);
			}
			catch (javax.tv.locator.InvalidLocatorException e)
			{
				throw new InvalidServiceComponentException(selectLoc);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.tv.service.selection.ServiceContext#select(javax.tv.service.Service
	 * )
	 */
	public final void select(Service service) throws SecurityException
	{
		BDJSecurityManager.getInstance().checkPermission(
				new SelectPermission(service.getLocator(), "own"));

		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		if (AppContext.getInstance().getState() == 4)
			return;

		// The Service must be a TitleImpl; any other class fails this cast with
		// ClassCastException.
		TitleImpl tInfo = (TitleImpl) service;
		int curservicenuber = BDJTitleInfoHelper.getCurrentTitleNumber();
		int servicenumber = tInfo.getServiceNumber();
		int playlistnumber = tInfo.getPlaylistNumber();

		// As in the locator path, a restart is forced only when the target title differs from the
		// current one.
		if (curservicenuber == servicenumber)
		{ /* the same title number */
			selectTitle(servicenumber, false, playlistnumber);
		}
		else
		{
			selectTitle(servicenumber, true, playlistnumber);
		}
	}

	/**
	 * dispatch the service context event to registered listeners
	 * 
	 * @param e
	 *            the event to dispatch
	 */
	public final void dispatchEvent(ServiceContextEvent e)
	{
	    listeners.process(e);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.bluray.ti.selection.TitleContext#start(org.bluray.ti.Title, boolean)
	 */
	public final void start(Title title, boolean forceRestartFlag)
			throws SecurityException
	{
		BDJSecurityManager.getInstance().checkPermission(
				new SelectPermission(title.getLocator(), "own"));

		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		TitleImpl tInfo = (TitleImpl) title;
		int servicenumber = tInfo.getServiceNumber();
		int playlistnumber = tInfo.getPlaylistNumber();
		
		// Unlike select, start passes the caller's restart flag through unchanged, even for the
		// running title.
		selectTitle(servicenumber, forceRestartFlag, playlistnumber);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.tv.service.selection.ServiceContext#stop()
	 */
	public final void stop() throws SecurityException
	{
		BDJSecurityManager.getInstance().checkPermission(
				new ServiceContextPermission("stop", "own"));

		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		// In states 1 and 2 a stop is dropped, so a stop made while a selection task is pending
		// has no effect.
		if ( (AppContext.getInstance().getState() == 1)
		        || 	(AppContext.getInstance().getState() == 2) )
		{
			if(debugEnabled)
			{
				Logger2.debug("stop ingored, the current state is: " + AppContext.getInstance().getState());
			}
			
			return;
		}

		terminatePresentation();
	}

	

	/**
	 * select a title
	 * 
	 * @param titleNumber
	 *            the title id
	 * @param forceRestartFlag
	 *            force restart the presetation or not
	 * @param playlistnumber 
	 *            the playlist number
	 * @return select or not
	 */
	private int selectTitle(int titleNumber, boolean forceRestartFlag, int playlistnumber)
	{
	    // Title number 0xFFFE is accepted only when the helper reports a resume state. Otherwise
	    // the request fails at once, before the state is examined.
	    if(titleNumber == 0xFFFE)
		{
			if( ! BDJTitleInfoHelper.isResumeStateAvailable())
			{
				Logger2.error("resume title failed, the resume state is not available (it's available only after call title)");
				/*
				 * send the failed event
				 */
				SelectionFailedEvent sfEvent = new SelectionFailedEvent(this, 1);
				dispatchEvent(sfEvent);
				return 0;
			}
		}
	    
		// The check of state 3 and the switch to 2 happen under the lock, so when two selections
		// race, only the first gets through and the second receives a failed event.
		synchronized (this)
		{
			if (AppContext.getInstance().getState() == 4)
				throw new IllegalStateException(
						"the ServiceContext has already destroyed");

			if (AppContext.getInstance().getState() == 3)
			{
				/*
				 * switch the state to starting
				 */
				AppContext.getInstance().setState(2); 
						
				/*
				 * do title selecting asynchronous
				 */
				TitleSelectTask selectTask = new TitleSelectTask(titleNumber,
						forceRestartFlag, this, playlistnumber);
				// The lock is still held while waiting for the task to start, so the other
				// synchronized methods of this context block until awaitStarted returns.
				QueuedEvent watcher = EventQueue
						.postToSecondaryQueue(selectTask);

				/*
				 * wait on the queued task
				 */
				watcher.awaitStarted();

				return 1;
			}
		}

		// Reached when the state was 1 or 2: the request fails with reason 1 and 0 is returned,
		// and no task is queued.
		if(debugEnabled)
		{
			Logger2.debug("select title( " + titleNumber + " ), "
					+ "it's not in presenting state, state: "
					+ AppContext.getInstance().getState());
		}

		/*
		 * send the failed event
		 */
		SelectionFailedEvent sfEvent = new SelectionFailedEvent(this, 1);
		dispatchEvent(sfEvent);
		return 0;
	}

	/**
	 * select play item
	 * 
	 * @param locator
	 *            the locator
	 * @throws InvalidPlayListException 
	 * @throws ClockStartedError 
	 * @throws InvalidLocatorException 
	 */
	private static void selectLocator(javax.tv.locator.Locator locator) throws InvalidPlayListException, ClockStartedError, InvalidLocatorException
	{
		PlayerManager pm = PlayerManager.getInstance();
		BasePlayer[] players = pm.getPlayers(1);

		/*
		 * select the JMF player
		 */
		if (null == players || players.length == 0){
			// With no player, the method returns without selecting anything and without an
			// exception.
			return;
		}		
		
		// Only the first player is used, and it must be a PlayListPlayer or the cast throws
		// ClassCastException.
		PlayListPlayer playListPlayer = (PlayListPlayer) players[0];

		/*
		 * get the request controller
		 */
		PlayListChangeControl selectPlaylistRequestControl = (PlayListChangeControl) playListPlayer
				.getControl("org.bluray.media.PlayListChangeControl");
		// Past this check the player is stopped if it is Started, the playlist
		// is switched, and playback is started again.
		if (selectPlaylistRequestControl == null)
			return;

		/*
		 * cast the locator
		 */
		BDLocator playListLocator = (BDLocator) locator;

		/*
		 * stop the player if it's started
		 */
		if (playListPlayer.getState() == Controller.Started)
			playListPlayer.stop();

		/*
		 * select the playlist
		 */
		selectPlaylistRequestControl.selectPlayList(playListLocator);

		/*
		 * start executing the playlist
		 */
		playListPlayer.start();
	}

	/**
	 * terminate the presentation
	 */
	private synchronized void terminatePresentation()
	{
		// Once the state is 4, nothing is terminated.
		if (AppContext.getInstance().getState() == 4)
			throw new IllegalStateException(
					"the ServiceContext has already destroyed");

		// State 1 is set before the task is posted, so stop calls and title selections made in the
		// meantime are already ignored or refused.
		AppContext.getInstance().setState(1);

		TerminationNotifier terminationNtfer = new TerminationNotifier(this);
		// Posting does not wait: the stop and its event happen later on the secondary queue.
		EventQueue.postToSecondaryQueue(terminationNtfer);
	}

	/**
	 * get the flag of debug enabled
	 * 
	 * @return enable the debug or not
	 */
	static boolean isDebugEnabled()
	{
		return debugEnabled;
	}

	/**
	 * perform the stop operation in the secondary event queue
	 * 
	 */
	private static final class TerminationNotifier implements LockWatcher
	{
		/**
		 * The owner is kept only so callEvent can dispatch to it; release clears it.
		 */
		private TitleServiceContext owner = null;

		public TerminationNotifier(TitleServiceContext inst)
		{
			this.owner = inst;
		}

		public final void callEvent()
		{
			// A helper result of -1 dispatches no event, so listeners learn only about successful
			// stops.
			int result = BDJTitleInfoHelper.stopTitleOfPDVD();
			if (result != -1)
			{
				/*
				 * dispatch success event
				 */
				PresentationTerminatedEvent ptEvent = new PresentationTerminatedEvent(
						owner, 5);
				owner.dispatchEvent(ptEvent);
			}
		}

		public final void release()
		{
			owner = null;
		}
	}

	/**
	 * perform the select operation in the secondary event queue
	 * 
	 */
	private final class TitleSelectTask implements LockWatcher
	{
		private boolean reset;
		private TitleServiceContext owner = null;
		/**
		 * Despite its name, this field holds the playlist number passed by selectTitle.
		 */
		private int targetState;
		private int titleNumber;

		public TitleSelectTask(int titleNumber, boolean reset, TitleServiceContext instance, int targetState)
		{
			this.titleNumber = titleNumber;
			this.reset = reset;
			this.owner = instance;
			this.targetState = targetState;
		}

		public final void callEvent()
		{
			// The state is captured before the helper call so that a failure can be reported
			// differently when it was 1 at that point, for example after terminatePresentation ran
			// while the task waited.
			int preState = AppContext.getInstance().getState();
			
			/*
			 * select the title
			 */
			if (debugEnabled)
				new StringBuffer().append("[Begin] select title: ").append(
						titleNumber).toString();

			// The playlist number is stored before the title is selected.
			AppContext.getInstance().setPlaylistNumber(this.targetState);
			int result = BDJTitleInfoHelper.selectTitle(titleNumber, reset);
			if (debugEnabled)
				new StringBuffer().append("[End] select title: ").append(
						titleNumber).toString();

			/*
			 * report the selection result
			 */
			if (result == -1)
			{
				// On failure the state returns to 3, so later selections are accepted again.
				AppContext.getInstance().setState(3);
				if (preState == 1)
				{
					PresentationTerminatedEvent ptEvent = new PresentationTerminatedEvent(
							owner, 4);
					owner.dispatchEvent(ptEvent);
				}
				else
				{
					/*
					 * send the failed event
					 */
					SelectionFailedEvent sfEvent = new SelectionFailedEvent(
							owner, 2);
					owner.dispatchEvent(sfEvent);
				}

				return;
			}

			// On success only NormalContentEvent is sent; this task leaves the state as it found
			// it.
			NormalContentEvent nCEvent = new NormalContentEvent(owner);
			owner.dispatchEvent(nCEvent);

		}

		public final void release()
		{
			// After release the task no longer references the context.
			owner = null;
		}
	}

	/**
	 * Listener dispatcher class
	 * 
	 */
	private static final class ListenerDispatcher extends ListenerContainer
	{
		/**
		 * Each registered listener and the event are cast back to their javax.tv types and
		 * delivered one listener at a time.
		 */
		public final void iterate(Object listener, Object eventObject)
		{
			ServiceContextEvent event = (ServiceContextEvent) eventObject;
			ServiceContextListener sl = (ServiceContextListener) listener;
			sl.receiveServiceContextEvent(event);
		}
	}
}
