/*
 * Coordinates media players through one shared instance that owns a background command thread,
 * which builds players and delivers playback events to them. createPlayer maps a handler class to
 * a player class, queues a PlayerRequest and blocks until the command thread has built the player
 * by reflection. postEvent queues PlayerEvents that the same thread passes to every tracked
 * player. registerPlayer and unregisterPlayer track up to eight audio clip players in numbered
 * slots, plus at most one playlist player and one drip-feed player. Separate locks guard the slot
 * tables, the primary player, the drip player and the codec-change listeners.
 */
package com.britetec;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Logger2;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PlayerManager implements Runnable {
  /**
   * Created in the static initializer, and the constructor starts the command thread, so the
   * thread starts as soon as this class is initialised.
   */
  private static final PlayerManager instance;
  /**
   * Maps each registered audio clip player to its slot name, "0" to "7"; it is kept in step with
   * activePlayers and freeSlots, always under activePlayers' monitor.
   */
  private final HashMap slotByPlayer;
  /**
   * Its monitor also serves as the lock for slotByPlayer and freeSlots.
   */
  private ArrayList activePlayers;
  /**
   * Unused slot names; allocateSlot always takes the first, and unregisterPlayer appends released
   * ones at the end.
   */
  private final ArrayList freeSlots;
  private Object stateLock;
  /**
   * FIFO of PlayerEvent and PlayerRequest objects that only run() consumes.
   */
  private final ArrayList eventQueue;
  /**
   * True only while the command thread is blocked in wait(); enqueue notifies only then and clears
   * it, so further additions do not notify again until the thread waits once more.
   */
  private boolean waiting;
  private boolean codecPending;
  private PlayListPlayer primaryPlayer;
  private final Object primaryLock;
  /**
   * Players that receive notifyCodecChanged and are checked by closeContextPlayers; addListener
   * keeps it free of duplicates.
   */
  private final ArrayList listeners;
  private DripFeedPlayer dripPlayer;
  private final Object dripLock;
  /**
   * These class references are filled lazily on first use by createPlayer and instantiatePlayer,
   * then reused.
   */
  static Class contextClass;
  private static Class videoHandlerClass;
  private static Class bdHandlerClass;
  private static Class primaryPlayerClass;
  private static Class audioHandlerClass;
  private static Class audioPlayerClass;
  private static Class dripHandlerClass;
  private static Class dripPlayerClass;
  
  static {
    instance = new PlayerManager();
  }

  public static PlayerManager getInstance() {
    return instance;
  }
  
  /**
   * Always returns 8, the same count of slots that initSlots creates, whatever argument is passed.
   */
  public static int getSlotLimit(int capacity) {
    return 8;
  }
  
  private PlayerManager() {
    slotByPlayer = new HashMap(8);
    activePlayers = new ArrayList(8);
    freeSlots = new ArrayList(8);
    stateLock = new Object(); 
    eventQueue = new ArrayList();
    waiting = false;
    codecPending = false;
    primaryPlayer = null;
    primaryLock = new Object();
    listeners = new ArrayList(1);
    dripPlayer = null;
    dripLock = new Object();
    // Slots are filled before the command thread starts, so the manager is fully set up before any
    // queued command runs.
    initSlots();
    new Thread(this, "PlayerManager - CommandThread").start();
  }
  
  public static void addPlaybackEventListener(PlaybackChangeListener listener) {
    PlayListPlayer.addPlaybackEventLinister(listener);
  }
  
  /**
   * Checks the handler in a fixed order and uses the first match: a video or bd handler gives a
   * PlayListPlayer, an audio handler an AudioClipPlayer, and a drip handler a DripFeedPlayer. Any
   * other handler returns null without queuing anything.
   */
  public final BasePlayer createPlayer(Class handler, MainXletContext context) {
    PlayerRequest request = null;
    
    if (((videoHandlerClass != null) ? 
        videoHandlerClass : (videoHandlerClass = loadClass("com.cl.bdj.media.content.video.bd.Handler"))).isAssignableFrom(handler) 
          || ((bdHandlerClass != null) ? 
              bdHandlerClass : (bdHandlerClass = loadClass("com.cl.bdj.media.content.bd.Handler"))).isAssignableFrom(handler)) {
      request = new PlayerRequest(((primaryPlayerClass != null) ? 
          primaryPlayerClass : (primaryPlayerClass = PlayListPlayer.class)), context);
    } else {
      if (((audioHandlerClass != null) ? 
          audioHandlerClass : (audioHandlerClass = loadClass("com.cl.bdj.media.content.audio.bd.Handler"))).isAssignableFrom(handler)) {
        request = new PlayerRequest(((audioPlayerClass != null) ? 
            audioPlayerClass : (audioPlayerClass = AudioClipPlayer.class)), context);
      } else {
        if (((dripHandlerClass != null) ? 
            dripHandlerClass : (dripHandlerClass = loadClass("com.cl.bdj.media.content.drip.bd.Handler"))).isAssignableFrom(handler)) {
          request = new PlayerRequest(((dripPlayerClass != null) ? 
              dripPlayerClass : (dripPlayerClass = DripFeedPlayer.class)), context);
        } else {
          return null;
        }
      }
    }
    
    // The player is instantiated on the command thread; block until it is ready.
    enqueue(request);
    // If construction failed on the command thread, the player stays null and null is returned.
    PlayerRequest.awaitPlayer(request);
    
    return PlayerRequest.getPlayer(request);
  }
  
  /**
   * Type 1 gives the primary player, 2 the audio clip players (possibly an empty array), and 3 the
   * drip player. It returns null when that player is absent or the type is unknown. The result is
   * a new array, so callers can iterate it without holding a lock.
   */
  public final BasePlayer[] getPlayers(int playerType) {
    switch (playerType) {
      case 2:
        synchronized (activePlayers) {
          return (BasePlayer[])activePlayers.toArray(new BasePlayer[activePlayers.size()]);
        }
      case 1:
        synchronized (primaryLock) {
          return (null != primaryPlayer) ? new BasePlayer[] {
            primaryPlayer
          }: null;
        }
      case 3:
        synchronized (dripLock) {
          return (null != dripPlayer) ? new BasePlayer[] {
            dripPlayer
          }: null;
        }
      default:
        return null;
    }
  }
  
  /**
   * Takes each lock separately and in turn: audio clips, then primary, then drip. It never returns
   * null, only a possibly empty array.
   */
  private BasePlayer[] snapshotPlayers() {
    ArrayList players = new ArrayList();
    
    synchronized (activePlayers) {
      players.addAll(activePlayers);
    }
    synchronized (primaryLock) {
      if (null != primaryPlayer) {
        players.add(primaryPlayer);
      }
    }
    synchronized (dripLock) {
      if (null != dripPlayer) {
        players.add(dripPlayer);
      }
    }
    
    return (BasePlayer[])players.toArray(new BasePlayer[players.size()]);
  }
  
  public final boolean isCodecChanged() {
    synchronized (stateLock) {
      return this.codecPending;
    }
  }
  
  /**
   * The flag is cleared, listeners are notified in list order and AppContext is told, all under
   * stateLock. As a result, a concurrent markCodecChanged waits until handling has finished.
   */
  public final void handleCodecChanged() {
    synchronized (stateLock) {
      codecPending = false;
      synchronized (listeners) {
        int i = 0;
        for (; i < listeners.size(); i++) {
          ((BasePlayer)listeners.get(i)).notifyCodecChanged();
        }
      }
      
      AppContext.getInstance().onCodecChangeHandled();
    }
  }
  
  public final void markCodecChanged() {
    synchronized (stateLock) {
      codecPending = true;
      AppContext.getInstance().onCodecChangePending();
    }
  }
  
  /**
   * Only the primary player is affected. It is closed if its owner context is missing or disposed.
   * Otherwise, when the new title does not contain it and the context priority is not 3, it gets
   * event 31, but only if its current playlist is still accessible from the title. Work happens
   * outside primaryLock on a captured reference.
   */
  public final void handleTitleChange(int titleId, boolean containsPrimary) {
    PlayListPlayer primaryPlayer = null;
    
    synchronized (primaryLock) {
      if (null == this.primaryPlayer) {
        return;
      }
      
      primaryPlayer = this.primaryPlayer;
    }
    
    MainXletContext context = primaryPlayer.getOwnerContext();
    if (null == context || context.isDisposed()) {
      primaryPlayer.close();
    } else if (!containsPrimary) {
     
      if (3 != context.getPriority()) {
        
        if (BDJTitleInfoHelper.isPlayListAccessible(titleId, primaryPlayer.getCurrentLocator()
            .getPlayListId())) {
          primaryPlayer.receiveEvent(31, 0, 0);
        }
      } else if (DebugConfig.isSafeMode()) {
        Logger2.error("Not match case!!");
      }
    }
  }
  
  public final void stopPrimary() {
    PlayListPlayer primaryPlayer = null;
    
    synchronized (primaryLock) {
      if (null == this.primaryPlayer) {
        return;
      }
      
      primaryPlayer = this.primaryPlayer;
      // Event 18 is delivered while primaryLock is held; the blocking stop call follows after the
      // lock is released.
      primaryPlayer.receiveEvent(18, 0, 0);
    }
    
    primaryPlayer.stop();
  }
  
  public final void postEvent(int eventId, long param1, long param2) {
    // Event 40 is handled synchronously on the caller's thread before being queued, so
    // codecPending is already false when the command thread delivers event 40 to the players.
    if (40 == eventId) {
      handleCodecChanged();
    }
    enqueue(new PlayerEvent(eventId, param1, param2));
  }
  
  /**
   * Closes only listeners whose owner context exists and is disposed; players with no context are
   * kept. Closing happens on a copy, outside the listeners lock.
   */
  public final void closeContextPlayers(boolean force) {
    BasePlayer[] players = null;
    int i = 0;
    synchronized (listeners) {
      players = (BasePlayer[])listeners.toArray(new BasePlayer[i]);
    }
    for (i = 0; i < players.length; i++) {
      if ((null != players[i].getOwnerContext()) 
          && (players[i].getOwnerContext().isDisposed())) {
        players[i].close();
      }
    }
  }
  
  public static void removePlaybackEventListener(PlaybackChangeListener listener) {
    PlayListPlayer.removePlaybackEventListener(listener);
  }
  
  /**
   * The loop never ends. Commands are handled outside the queue lock, so callers can keep
   * enqueuing while a player is built or an event is delivered.
   */
  public final void run() {
    Object command = null;
    
    for (;;) {
      synchronized (eventQueue) {
        if (eventQueue.isEmpty()) {
          try {
            waiting = true;
            eventQueue.wait();
          } catch (InterruptedException ie) {
            if (DebugConfig.isSafeMode()) {
              Logger2.printStackTrace(ie.getStackTrace());
            }
          }
        }
        command = eventQueue.remove(0);
        if (DebugConfig.isSafeMode()) {
          new StringBuffer().append("event = ").append(command).toString();
        }
      }
      
      if ((command instanceof PlayerEvent)) {
        dispatchEvent((PlayerEvent)command);
      } else {
        if ((command instanceof PlayerRequest)) {
          PlayerRequest request = null;
          PlayerRequest.instantiatePlayer(request = (PlayerRequest)command);
          // This is reached whether or not instantiation succeeded, so the thread blocked in
          // createPlayer is always released.
          PlayerRequest.signalReady(request);
        } else if (DebugConfig.isSafeMode()) {
          new StringBuffer().append("Unknow event = ").append(command).toString();
        }
      }
    }
  }
  
  /**
   * A player that already has a slot gets the same number back. Otherwise the first free name is
   * taken and parsed, e.g. an empty table yields "0" and so 0, then "1" and so 1. With all eight
   * used, it stops and deallocates whichever player the map's iterator yields first, and the
   * remove(0) that follows expects a slot back in freeSlots by then.
   */
  private int allocateSlot(BasePlayer player) {
    Object slot = null;
    
    synchronized (activePlayers) {
      if (null != (slot = slotByPlayer.get(player))) {
        return Integer.parseInt(slot.toString());
      }
      if (0 == freeSlots.size()) {
        // No free slot left: evict a registered player.
        Iterator slots = slotByPlayer.keySet().iterator();
        BasePlayer p = (BasePlayer)slots.next();
        p.stop();
        p.deallocate();
      }
      
      slot = freeSlots.remove(0);
      slotByPlayer.put(player, slot);
      activePlayers.add(player);
      
      return Integer.parseInt(slot.toString());
    }
  }
  
  /**
   * An exception from one player ends delivery of this event to the players after it in the array,
   * but the command thread keeps running.
   */
  private void dispatchEvent(PlayerEvent event) {
    try {
      BasePlayer[] players = null;
      
      if (null != (players = snapshotPlayers())) {
        int i = 0;
        for (; i < players.length; i++) {
          players[i].receiveEvent(event.eventId, event.param1, event.param2);
        }
      }
    } catch (Exception e) {
      if (DebugConfig.isSafeMode()) {
        Logger2.printStackTrace(e.getStackTrace());
      }
    }
  }
  
  /**
   * Slot names are stored as strings "0" to "7" and parsed back to ints by allocateSlot.
   */
  private void initSlots() {
    int i = 0;
    for (; i < 8; i++) {
      freeSlots.add(new StringBuffer().append("").append(i).toString());
    }
    slotByPlayer.clear();
  }
  
  private void enqueue(Object event) {
    synchronized (eventQueue) {
      eventQueue.add(event);
      if (true == waiting) {
        waiting = false;
        eventQueue.notify();
      }
    }
  }
  
  /**
   * Return codes: 0–7 for an audio clip slot, 10 for the primary player, 20 for the drip player,
   * and -1 for any other type. A new primary or drip player replaces the current one, which is
   * first stopped and deallocated if it is a different instance.
   */
  protected final int registerPlayer(BasePlayer player) {
    if ((player instanceof AudioClipPlayer)) {
      return allocateSlot(player);
    }
    
    if ((player instanceof PlayListPlayer)) {
      // The previous player is stopped outside the lock: its command thread may need the lock
      // (getPlayers) before it can take the stop.
      BasePlayer[] previous = getPlayers(1);
      if ((null != previous) && (player != previous[0])) {
        previous[0].stop();
        previous[0].deallocate();
      }
      synchronized (primaryLock) {
        primaryPlayer = ((PlayListPlayer)player);
      }
      return 10;
    }
    if ((player instanceof DripFeedPlayer)) {
      // Same replacement steps as for the primary player, using dripLock.
      BasePlayer[] previous = getPlayers(3);
      if ((null != previous) && (player != previous[0])) {
        previous[0].stop();
        previous[0].deallocate();
      }
      synchronized (dripLock) {
        dripPlayer = ((DripFeedPlayer)player);
      }
      return 20;
    }
    return -1;
  }
  
  protected final void addListener(BasePlayer player) {
    synchronized (listeners) {
      if (!listeners.contains(player)) {
        listeners.add(player);
      }
    }
  }
  
  /**
   * An audio clip's slot is returned only if the player is still active, so unregistering twice
   * cannot put a duplicate slot into freeSlots. The primary or drip reference is cleared only when
   * it is this exact player, and clearing the primary also deactivates video.
   */
  protected final void unregisterPlayer(BasePlayer player) {
    if ((player instanceof AudioClipPlayer)) {
      BasePlayer currentPlayer = player;
      PlayerManager manager = this;
      synchronized (manager.activePlayers) {
        Object slot = null;
        
        if (manager.activePlayers.contains(currentPlayer)) {
          slot = manager.slotByPlayer.remove(currentPlayer);
          manager.activePlayers.remove(currentPlayer);
          manager.freeSlots.add(slot);
        }
      }
    } else {
      if ((player instanceof PlayListPlayer)) {
        synchronized (primaryLock) {
          if (primaryPlayer == player) {
            primaryPlayer = null;
            BDJMediaControlHelper.getInstance().activateVideo(false, false);
          }
        }
      } else {
        if ((player instanceof DripFeedPlayer))  
          synchronized (dripLock) {
            if (dripPlayer == player) {
              dripPlayer = null;
            }
          }
        }
      }
    }
  
  
  protected final void removeListener(BasePlayer player) {
    synchronized (listeners) {
      if (listeners.contains(player)) {
        listeners.remove(player);
      }
    }
  }
  
  /**
   * Handshake between a createPlayer caller and the command thread. The caller waits on this
   * object's monitor while the command thread sets player and then calls markReady.
   */
  private final class PlayerRequest {
    private Class playerClass;
    private MainXletContext context;
    private BasePlayer player;
    private boolean ready;
    
    private PlayerRequest(Class cls, MainXletContext context, byte b) {
      this.ready = false;
      this.player = null;
      
      this.playerClass = cls;
      this.context = context;
    }
    
    private synchronized void markReady() {
      this.ready = true;
      notifyAll();
    }
    
    private synchronized void awaitReady() {
      // The loop guards against spurious wakeups. An interrupt is logged and the wait continues,
      // so the caller cannot return before ready is set.
      while (!this.ready) {
        try {
          this.wait();
        } catch (InterruptedException e) {
          Logger2.printStackTrace(e.getStackTrace());
        }
      }
    }
    
    static void awaitPlayer(PlayerRequest request) {
      request.awaitReady();
    }
    
    static BasePlayer getPlayer(PlayerRequest request) {
      return request.player;
    }
    
    static void instantiatePlayer(PlayerRequest request) {
      Constructor constructor = null;
      try {
        Class[] signature = new Class[1];
        signature[0] = ( (contextClass != null) ? contextClass : (contextClass = MainXletContext.class));
        
        // The player class must have a public constructor taking exactly a MainXletContext; any
        // reflective failure leaves player null.
        constructor = request.playerClass.getConstructor(signature);
        request.player = ((BasePlayer)constructor.newInstance(new Object[] {
          request.context
        }));
      } catch (Exception ex) {
        if (DebugConfig.isSafeMode()) {
          Logger2.printStackTrace(ex.getStackTrace());
        }
      }
    }
    
    static void signalReady(PlayerRequest request) {
      request.markReady();
    }
    
    PlayerRequest(Class cls, MainXletContext context) {
      this(cls, context, (byte)0);
    }
  }
  
  /**
   * Immutable in practice: created by postEvent and read only by dispatchEvent on the command
   * thread.
   */
  private final class PlayerEvent {
    public int eventId;
    public long param1;
    public long param2;
    
    public PlayerEvent(int eventId, long param1, long param2) {
      this.eventId = -1;
      this.param1 = -1L;
      this.param2 = -1L;
      
      this.eventId = eventId;
      this.param1 = param1;
      this.param2 = param2;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a missing handler
   * class fails createPlayer with an error instead of a false match.
   */
  static Class loadClass(String cls) {
    try {
      return Class.forName(cls);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
