/*
 * Implements a JMF Player whose lifecycle work runs on one private worker thread. realize,
 * prefetch, start, stop, setMediaTime, setRate and deallocate become Command objects on a queue,
 * and several callers block on Command.awaitDone until the worker marks them done. The worker
 * moves the shared State (current, previous and target), repeats each step on the slave
 * Controllers added through addController, and waits through the Listener until every slave has
 * posted the matching completion event. It then calls the subclass hooks ending in Imp and posts
 * events through the MediaEventDispatcher. The exclusive resource ID comes from PlayerManager
 * during prefetch and is handed back by freeResource on deallocate, while m_AbortOperation and
 * m_IsStopping let a deallocate or stop cut short a realize, prefetch or start in progress.
 */
package com.britetec;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;
import com.jalderen.control.StreamEventSink;
import com.cyvotor.context.MainXletContext;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.Player;
import javax.media.StopAtTimeEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

/**
 * Subclasses supply the media-specific work through the abstract methods and the empty protected
 * hooks. This class owns the state machine, the command queue, the slave controllers and event
 * posting. Public methods run on the caller's thread and only queue work. The hooks (realizeImp,
 * prefetchImp, stopImp, syncStartImp, setRateImp, deallocateImp, executeCommand) are called from
 * the worker thread, except setRateImp, which syncStart can also call on the caller's thread.
 */
public abstract class BasePlayer implements Player
{
    /**
     * Set to true by deallocate(boolean) before it queues a Deallocate command, and cleared by the
     * worker when that command runs. Until then, start, setMediaTime, setRate, doRealize,
     * doPrefetch, awaitSources and waitForCodecChanged check it and return early, so work already
     * under way stops instead of finishing.
     */
    private boolean                      m_AbortOperation  = false;
    /**
     * Read by doPrefetch after the slave controllers have been prefetched. A true value makes it
     * return before acquiring the exclusive resource, so no PrefetchComplete event is posted and
     * the state is not advanced.
     */
    private boolean                      m_AbortPrefetching = false;
    /**
     * Monitor shared by waitForCodecChanged and notifyCodecChanged. The worker waits on it before
     * each command while PlayerManager reports a codec change.
     */
    private final Object                 m_CodecLock       = new Object();
    /**
     * Slave controllers added through addController. The list is also the lock held while they are
     * iterated, and the Listener compares its own count of event sources against this list's size.
     */
    private ArrayList                    m_Controllers     = new ArrayList();
    /**
     * Guards the connect-and-install sequence in setSource and the write and read of the media
     * start time in setMediaStartTime and getMediaStartTime.
     */
    private final Object                 m_DataSourceLock  = new Object();
    /**
     * Set true as the last step of close. isClosed reads it under this player's monitor, which
     * close also holds, so callers of isClosed wait while a close is in progress.
     */
    private boolean                      m_IsClosed        = false;
    /**
     * Set by receiveEvent for event 18 while Started and cleared by event 31. While true, stop()
     * still runs on a closed player when the autoresume system property equals YES.
     */
    private boolean                      m_IsResourceWithdrawn = false; 
    private Listener                     m_Listener        = new Listener();
    /**
     * False until the subclass calls notifyMediaPresented, and set back to false by a stop that
     * calls stopImp. It chooses whether getMediaNanoseconds asks getMediaTimeImp or reports
     * m_MediaStartTime.
     */
    private boolean                      m_MediaPresented  = false;
    /**
     * Media position that pairs with m_TimeBaseStartTime. It is reported as the media time until
     * presentation begins, and mapToTimeBase measures from it.
     */
    private long                         m_MediaStartTime  = 0;
    private final MainXletContext        m_OwnerContext;
    /**
     * Worker thread that runs m_CommandThread. addCommand checks whether it is alive when
     * command-level debugging is on.
     */
    private final Thread                 m_Thread;
    /**
     * Debug level read from DebugConfig in the constructor and compared against the LEVEL_
     * constants. A level enables its own messages and those of all lower levels. The negative
     * values LEVEL_COMMAND_ONLY and LEVEL_STATE_ONLY enable just one category.
     */
    protected int                        DEBUG_MODE        = 0;
    protected CommandThread              m_CommandThread   = new CommandThread();
    protected final HashMap              m_ControlMap      = new HashMap();
    protected DataSource                 m_DataSource      = null;
    protected Time                       m_Duration        = Duration.DURATION_UNKNOWN;
    protected MediaEventDispatcher       m_EventManager    = new MediaEventDispatcher(BasePlayer.this);
    protected boolean                    m_IsStopping      = false;
    protected BDJMediaControlHelper      m_MediaHelper     = BDJMediaControlHelper.getInstance();
    /**
     * Rate last granted. The SetRate command updates it, as do syncStart and receiveEvent 25, and
     * a Stop command that gets past its early exit puts it back to NormalSpeed. setRate returns
     * it.
     */
    protected float                      m_MediaRate       = NormalSpeed;
    /**
     * Holds INVALID_RESOURCE (-1) while no exclusive resource is held. The Stop command calls
     * stopImp only when this is not -1.
     */
    protected int                        m_ResourceID      = INVALID_RESOURCE;
    protected final State                m_State           = new State();
    /**
     * Clock.RESET means no stop time. Each Stop command that gets past its early exit resets it to
     * Clock.RESET and posts the change.
     */
    protected Time                       m_StopTime        = Clock.RESET;
    protected final NavTimeBase          m_TimeBase        = NavTimeBase.getInstance();
    /**
     * Time-base nanoseconds from which m_MediaStartTime applies. Long.MAX_VALUE at first makes the
     * elapsed time in getSyncTime negative until a start is scheduled.
     */
    protected long                       m_TimeBaseStartTime = Long.MAX_VALUE;
    /**
     * Time-base nanoseconds at construction. It is appended to the worker thread's name to tell
     * players apart.
     */
    protected final long                 m_TimeStamp;

    /**
     * Debug thresholds compared with DEBUG_MODE. The two negative levels select commands only or
     * state changes only, and the non-negative ones enable everything up to their value.
     */
    protected static final int LEVEL_COMMAND_ONLY = -1;
    protected static final int LEVEL_STATE_ONLY   = -2;
    protected static final int LEVEL_NORMAL       = 0;
    protected static final int LEVEL_EXCEPTION    = 1;
    protected static final int LEVEL_NATIVE       = 2;
    protected static final int LEVEL_PUBLIC       = 3;
    protected static final int LEVEL_PROTECTED    = 4;
    protected static final int LEVEL_PRIVATE      = 5;
    protected static final int LEVEL_COMMAND      = 6;
    protected static final int LEVEL_STATE        = 7;
    
    /**
     * Placed in args[1] of a SyncStart command when the default start time is wanted. The worker
     * then passes this value, not the computed start, to syncStartImp.
     */
    protected static final long DefaultStartTime  = -1;
    protected static final int                    INVALID_RESOURCE   = -1;
    protected static final float                  NormalSpeed        = 1.0f;
    /**
     * Stop reasons carried in args[0] of a Stop command. The worker uses the reason to choose
     * which events to post and whether stopImp and the state change run.
     */
    protected static final int STOP_AT_TIME        = 1001;
    protected static final int STOP_BY_DATASTARVED = 1002;
    protected static final int STOP_BY_EOF         = 1003;
    protected static final int STOP_BY_REQUEST     = 1004;
    protected static final int STOP_BY_SETMEDIATIME= 1005;
    protected static final int STOP_BY_SETRATE     = 1006;
    
    public BasePlayer(MainXletContext ctx)
    {
        // The worker thread is started before createControls runs. A subclass's createControls
        // therefore runs with the command thread alive, but before the subclass's own field
        // initializers have run, as Java orders construction.
        super();
        
        // The debug level is read first because the thread check below depends on it.
        DEBUG_MODE = DebugConfig.getRetryCount();
        // When the debug level is nonzero and MainXletContext.current() returns an object,
        // construction is refused with an InstantiationError. At level zero no check is made.
        if (LEVEL_NORMAL!=DEBUG_MODE
            &&null!=MainXletContext.current())
        {
            Logger2.error("Why player is not created from system thread?");
            throw new InstantiationError("Player must be created from system thread in our current implementation");
        }
        
        m_TimeStamp  = m_TimeBase.getNanoseconds();
        m_OwnerContext = ctx;
        // Registers the player with PlayerManager as a listener. close removes it again.
        PlayerManager.getInstance().addListener(this);
        
        // The Thread wraps m_CommandThread. startThread then names it and starts it once, guarded
        // by the active flag.
        m_Thread = new Thread(m_CommandThread);
        m_CommandThread.startThread(toString()+m_TimeStamp);
        
        // Subclass hook that fills m_ControlMap. getControl, getControls, getGainControl and
        // acquireExclusiveUsedResource read the map later.
        createControls();
    }
    
    /**
     * Must fill m_ControlMap. Keys are the names getControl is queried with, and a GainControl is
     * found by getGainControl only if stored under GainControl's class name.
     */
    protected abstract void createControls();
    
    /**
     * Rate the subclass reports as in effect. addController, setRate, syncStart, mapToTimeBase and
     * handleStopAtTime compare it against m_MediaRate or use it in their arithmetic.
     */
    public abstract float getRate();
    
    public abstract String toString();
    
    /**
     * @see javax.media.Player#addController(javax.media.Controller)
     */
    public void addController(Controller newController)
                                                       throws IncompatibleTimeBaseException
    {
        // The slave must be at least realized before it can be added, whatever state this player
        // is in.
        if (Controller.Unrealized == newController.getState())
        {
            throw new NotRealizedError("An Unrealized Controller cannot be added to a Player");
        }
        
        // This player must itself be realized and not started. These checks run before the closed
        // check, so a closed player still throws on illegal states.
        int state = m_State.getState();
        switch(state)
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");

            case Controller.Started:
                throw new ClockStartedError("It's illegal to call this method on Started state");
        }
        
        if (isClosed())
        {
            return;
        }
        
        boolean deallocateNeeded = false;
        boolean resetRateNeeded = false;
        // Holding m_Controllers keeps the worker from iterating the list while the new slave is
        // being set up. Adding a slave that is already present changes nothing.
        synchronized (m_Controllers)
        {
            if (m_Controllers.contains(newController))
            {
                return;
            }
            m_Controllers.add(newController);
            
            // A slave that is only Realized or Prefetching is not ready to start with this player.
            // The player is deallocated afterwards, which moves it back to Realized and forwards
            // deallocate to every slave, the new one included.
            if (Controller.Realized==newController.getState()
                || Controller.Prefetching==newController.getState())
            {
                deallocateNeeded = true;
            }
            // The slave is aligned with this player's time base, current media time, stop time and
            // rate, so that later commands drive it in step.
            newController.setTimeBase(m_TimeBase);
            newController.setMediaTime(getMediaTime());
            newController.setStopTime(getStopTime());
            // If the slave grants a different rate, the whole player is set back to NormalSpeed
            // once the lock is released. Example: this player runs at 2.0, the slave answers 1.0,
            // so setRate(1.0) follows.
            if (getRate()!=newController.setRate(getRate()))
            {
                resetRateNeeded = true;
            }
            newController.addControllerListener(m_Listener);
            
            // The duration becomes the larger of this player's own duration and every slave's
            // duration.
            updateDuration();
            
            if (LEVEL_PUBLIC<=DEBUG_MODE)
            {
                new StringBuffer().append("add controller = ").append(newController).toString();
            }
        }
        // deallocate and setRate queue commands and wait for them, and the worker takes
        // m_Controllers to reach the slaves. They run after the synchronized block because calling
        // them inside it would deadlock.
        if (deallocateNeeded)
        {
            deallocate();
        }
        if (resetRateNeeded)
        {
            setRate(NormalSpeed);
        }
    }
    
    /**
     * @see javax.media.Controller#addControllerListener(javax.media.ControllerListener)
     */
    public void addControllerListener(ControllerListener listener)
    {
        // Listeners added after close are ignored, because the ControllerClosed event has already
        // been posted.
        if (isClosed())
        {
            if (LEVEL_PUBLIC<=DEBUG_MODE)
            {
                new StringBuffer().append("ignore add listener = ").append(listener).toString();
            }
            
            return;
        }
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("add listener = ").append(listener).toString();
        }
        
        m_EventManager.addControllerListener(listener);
    }
    
    /**
     * @see javax.media.Player#close()
     */
    public synchronized void close()
    {
        // A second close returns at once.
        if (m_IsClosed)
        {
            return;
        }
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append(this).append("Request: close").toString();
        }
        
        // The stop runs first because deallocate throws ClockStartedError in the Started state,
        // and the executed Stop command moves Started to Prefetched. deallocate(true) then skips
        // the closed check.
        stop(BasePlayer.STOP_BY_REQUEST, getMediaNanoseconds());
        
        deallocate(true);
        
        // The worker marks any queued commands done and exits, so threads blocked in awaitDone
        // resume.
        m_CommandThread.stopThread();
        m_EventManager.postControllerClosed();
        PlayerManager.getInstance().removeListener(this);
        
        // Set only at the end, so the steps above are not skipped by isClosed checks in the
        // methods they call.
        m_IsClosed = true;
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append(this).append("Request: close end").toString();
            
            Logger2.printStackTrace(new Exception().getStackTrace());
        }
    }
    
    /**
     * @see javax.media.Controller#deallocate()
     */
    public void deallocate()
    {
        // The public form honours the closed flag. Only close passes true to bypass it.
        deallocate(false);
    }
    
    /**
     * @see javax.media.Controller#getControl(java.lang.String)
     */
    public final Control getControl(String name)
    {
        // Lookup by name in m_ControlMap. Returns null when no control is stored under that name.
        final Control control = (Control)m_ControlMap.get(name);
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("wanted control name = ")
                                 .append(name)
                                 .append(", result = ")
                                 .append(control)
                                 .toString();
        }
        
        return control;
    }
    
    /**
     * @see javax.media.Controller#getControlPanelComponent()
     */
    public Component getControlPanelComponent()
    {
        // Any state from Realizing on is accepted. There is no control panel in any of them, so
        // null is returned.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
                throw new NotRealizedError("It's illegal to call this method on Unrealized State");
        }

        return null;
    }
    
    /**
     * @see javax.media.Controller#getControls()
     */
    public final Control[] getControls()
    {
        // Returns a new array built from the map's values. With no controls it is empty rather
        // than null.
        final Control[] controls = (Control[])m_ControlMap.values().toArray(new Control[0]);
    
        if (LEVEL_PUBLIC<=DEBUG_MODE
            && null != controls)
        {
            for (int i = 0; i < controls.length; i++)
            {
                new StringBuffer().append("control<").append(i).append(">: ")
                                     .append(controls[i]).toString();
            }
        }
    
        return controls;
    }
    
    /**
     * @see javax.media.Controller#getDuration()
     */
    public Time getDuration()
    {
        // The value is computed by updateDuration as the maximum over this player and its slaves.
        // It is Duration.DURATION_UNKNOWN until the first update.
        synchronized (m_Duration)
        {
            if (LEVEL_PUBLIC<=DEBUG_MODE)
            {
                new StringBuffer().append("duration = ").append(m_Duration).toString();
            }
            
            return m_Duration;
        }
    }

    /**
     * @see javax.media.Player#getGainControl()
     */
    public GainControl getGainControl()
    {
        // Looked up under GainControl's class name, so null is returned when the subclass stored
        // no gain control under that key.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing State");
        }
     
        final GainControl result = (GainControl)m_ControlMap.get(GainControl.class.getName());
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("control = ").append(result).toString();
        }
        
        return result;
    }
    
    /**
     * @see javax.media.Clock#getMediaNanoseconds()
     */
    public long getMediaNanoseconds()
    {
        // Before the first presentation the stored start position is reported. Example: after
        // setMediaTime(5 s) and before the subclass calls notifyMediaPresented, this returns
        // 5,000,000,000. Once media is presented, the subclass's getMediaTimeImp answers.
        final long result = m_MediaPresented?getMediaTimeImp():m_MediaStartTime;
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("media time = ").append(result).toString();
        }
        
        return result;
    }
    
    /**
     * @see javax.media.Controller#getMediaTime()
     */
    public Time getMediaTime()
    {
        // Wraps getMediaNanoseconds, so it follows the same choice between the stored start
        // position and the live time.
        return new Time(getMediaNanoseconds());
    }
    
    public final MainXletContext getOwnerContext()
    {
        // Context given to the constructor. It is kept as is and never replaced.
        return m_OwnerContext;
    }
    
    /**
     * @see javax.media.Controller#getPreviousState()
     */
    public int getPreviousState()
    {
        // Read from State under its monitor. The previous state changes only on advanceState, not
        // on setCurrentAndTarget.
        final int result = m_State.getPreviousState();
        
        if(LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("State = ").append(result).toString();
        }
        
        return result;
    }
    
    public final int getReousrceID()
    {
        // Returns -1 while no exclusive resource is held, for example before prefetch or after
        // deallocate.
        if(LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("ResourceID = ").append(m_ResourceID).toString();
        }
        
        return m_ResourceID;
    }
    
    /**
     * @see javax.media.Controller#getStartLatency()
     */
    public Time getStartLatency()
    {
        // The result is the largest of this player's own latency and each slave's latency.
        // Example: own 100 ms, slaves 50 ms and 200 ms gives 200 ms. Unlike computeStartTime, no
        // value is filtered out here.
        Time max = null;
    
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized State");
        }
    
        max = new Time(getStartLatencyImp());
    
        synchronized (m_Controllers)
        {
            for (int i = 0; i < m_Controllers.size(); i++)
            {
                Time time = null;
    
                if ((time = ((Controller)m_Controllers.get(i))
                                .getStartLatency()).getNanoseconds() > max
                                                                         .getNanoseconds())
                {
                    max = time;
                }
            }
        }
    
        if (LEVEL_PUBLIC <= DEBUG_MODE)
        {
            new StringBuffer().append("start latency = ")
                                 .append(max.getNanoseconds()).toString();
        }
    
        return max;
    }
    
    /**
     * @see javax.media.Controller#getState()
     */
    public int getState()
    {
        final int result = m_State.getState();
        
        if(LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("State = ").append(result).toString();
        }
        
        return result;
    }
    
    /**
     * @see javax.media.Controller#getStopTime()
     */
    public Time getStopTime()
    {
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("stop time = ").append(m_StopTime).toString();
        }
        
        return m_StopTime;
    }
    
    /**
     * @see javax.media.Controller#getSyncTime()
     */
    public Time getSyncTime()
    {
        // Stays 0 unless the player is Started.
        long elapsedSinceStart = 0;
    
        // When Started but the scheduled time-base start is still ahead, the negative distance is
        // returned. Example: start at 10 s, time base now 9.5 s gives -0.5 s. Once the start time
        // has passed, the media time is returned instead.
        if((Controller.Started==m_State.getState())
            && ((elapsedSinceStart = (m_TimeBase.getNanoseconds() - m_TimeBaseStartTime)) >= 0))
        {
            elapsedSinceStart = getMediaNanoseconds();
        }
    
        if (LEVEL_PUBLIC <= DEBUG_MODE)
        {
            new StringBuffer().append("syncTime = ")
                                 .append(elapsedSinceStart).toString();
        }
    
        return new Time(elapsedSinceStart);
    }
    
    /**
     * @see javax.media.Controller#getTargetState()
     */
    public int getTargetState()
    {
        final int result = m_State.getTargetState();
        
        if(LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("target = ").append(result).toString();
        }
        
        return result;
    }
    
    /**
     * @see javax.media.Controller#getTimeBase()
     */
    public TimeBase getTimeBase()
    {
        // The own NavTimeBase singleton is the only time base this player uses. setTimeBase
        // refuses any other.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");
        }
    
        if (LEVEL_PUBLIC <= DEBUG_MODE)
        {
            new StringBuffer().append("getTimeBase = ").append(m_TimeBase).toString();
        }
    
        return m_TimeBase;
    }
    
    /**
     * @see javax.media.Controller#getVisualComponent()
     */
    public Component getVisualComponent()
    {
        // The component comes from the subclass and may be null for media without video.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized State");
        }
    
        final Component component = getVisualComponentImp();
    
        if (LEVEL_PUBLIC <= DEBUG_MODE)
        {
            new StringBuffer().append("getVisualComponent returns ")
                                    .append(component).toString();
        }
    
        return component;
    }
    
    /**
     * @see javax.media.Controller#mapToTimeBase(javax.media.Time)
     */
    public Time mapToTimeBase(Time t) throws ClockStoppedException
    {
        Time time = null;
        
        // Valid only while Started, because m_TimeBaseStartTime is meaningful only then.
        switch(m_State.getState())
        {
            case Controller.Started:
            {
                final float rate = getRate();
                // The formula is timeBaseStart + (t - mediaStart) / rate. Example: mediaStart 2 s,
                // timeBaseStart 100 s, rate 2, t = 6 s gives 102 s. A rate of 0 is treated as 1 to
                // avoid dividing by zero.
                final long  ns   = (t.getNanoseconds() - m_MediaStartTime);
                
                time = (0 != rate)?new Time((long)(m_TimeBaseStartTime + (ns / rate)))
                                  :new Time(ns + m_TimeBaseStartTime);
                
                if (LEVEL_PUBLIC<=DEBUG_MODE)
                {
                    new StringBuffer().append("time = ").append(time).toString();
                }
            }
            break;
            
            default:
                throw new ClockStoppedException("It's illegal to call this method on a Stopped Clock");
        }
        
        return time;
    }
    
    /**
     * @see javax.media.Controller#prefetch()
     */
    public void prefetch()
    {
        // Returns at once without waiting. Realize and Prefetch are queued for the worker.
        if (isClosed())
        {
            return;
        }
        
        switch(m_State.getState())
        {
            // Below Realized, the state jumps to Prefetching with target Prefetched, and a Realize
            // is queued first. doRealize sees Prefetching and realizes the slaves without
            // advancing the state, since the target is not Realized.
            case Controller.Unrealized:
            case Controller.Realizing:
            case Controller.Realized:
                State.transition(m_State, Controller.Prefetching, Controller.Prefetched);
                m_CommandThread.addCommand(new Command(Command.Realize, null));
            break;
        }
        
        // From Prefetched or Started only this Prefetch is queued. doPrefetch then has nothing to
        // acquire and re-posts PrefetchComplete.
        m_CommandThread.addCommand(new Command(Command.Prefetch, null));
    }
    
    /**
     * @see javax.media.Controller#realize()
     */
    public void realize()
    {
        // Closed players ignore the request. The call does not block.
        if (isClosed())
        {
            return;
        }
        
        // Only from Unrealized does the state move to Realizing with target Realized. From any
        // later state, the queued Realize just re-posts RealizeComplete through doRealize.
        if(Controller.Unrealized==m_State.getState())
        {
            State.transition(m_State, Controller.Realizing, Controller.Realized);
        }
        
        m_CommandThread.addCommand(new Command(Command.Realize, null));
    }
    
    /**
     * Events 18 and 31 are passed on only in matching pairs: 18 only while Started, where it marks
     * the resource withdrawn, and 31 only when such a mark exists, which it clears. Event 25 is
     * handled here and not passed on. Every other id goes straight to doReceiveEvent.
     */
    public void receiveEvent(int id, long arg1, long arg2)
    {
        switch (id)
        {
            case 18:
            {
                if (getState()==Controller.Started)
                {
                    m_IsResourceWithdrawn = true;
                }
                else
                {
                    return;
                }
            }
            break;
            
            case 25:
            {
                // arg1 carries the new rate in thousandths
                final float rate = arg1 / 1000.0f;
                
                if (LEVEL_PUBLIC<=DEBUG_MODE)
                {
                    new StringBuffer().append("receive event rate change to: ").append(rate).toString();
                }
                
                // A RateChangeEvent is posted only when the rate really changed. Example: arg1 =
                // 2000 gives 2.0 and posts only if the current rate differs.
                if (rate != m_MediaRate)
                {
                    m_MediaRate = rate;
                    m_EventManager.postRateChange(rate);
                    
                    if (LEVEL_PUBLIC<=DEBUG_MODE)
                    {
                        new StringBuffer().append("PostRateChangeEvent, new Rate: ").append(m_MediaRate).toString();
                    }
                }
            }
            return;
            
            case 31:
            {
                if(m_IsResourceWithdrawn)
                    m_IsResourceWithdrawn = false;
                else
                    return;
            }
            break;
            
            default:
            break;
        }
        
        doReceiveEvent(id, arg1, arg2);
    }
    
    /**
     * @see javax.media.Controller#removeController(javax.media.Controller)
     */
    public void removeController(Controller oldController)
    {
        // The same state rules as addController apply, and they are checked before the closed
        // check.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");

            case Controller.Started:
                throw new ClockStartedError("It's illegal to call this method on Started state");
        }
        
        if (isClosed())
        {
            if (LEVEL_PUBLIC <= DEBUG_MODE)
            {
                new StringBuffer().append("ignore remove controller = ")
                                    .append(oldController).toString();
            }

            return;
        }

        synchronized (m_Controllers)
        {
            if (m_Controllers.contains(oldController))
            {
                // The old duration is captured before removal so that a DurationUpdate is posted
                // only if removing this slave changed the maximum.
                final long oldDuration = getDuration().getNanoseconds();
                
                m_Controllers.remove(oldController);
    
                if (LEVEL_PUBLIC <= DEBUG_MODE)
                {
                    new StringBuffer().append("remove old controller = ")
                                        .append(oldController).toString();
                }
    
                try
                {
                    // Setting a null time base detaches the slave from this player's clock. A
                    // refusal is only logged, and removal continues.
                    oldController.setTimeBase((TimeBase)null);
                }
                catch (IncompatibleTimeBaseException e)
                {
                    Logger2.printStackTrace(e.getStackTrace());
                }
                
                // After this the slave's completion events no longer count toward awaitSources,
                // and its end-of-media events no longer stop this player.
                oldController.removeControllerListener(m_Listener);
                
                updateDuration();
                if (oldDuration!=getDuration().getNanoseconds())
                {
                    m_EventManager.postDurationUpdate(getDuration());
                }
            }
        }
    }
    
    /**
     * @see javax.media.Controller#removeControllerListener(javax.media.ControllerListener)
     */
    public void removeControllerListener(ControllerListener listener)
    {
        if (isClosed())
        {
            if (LEVEL_PUBLIC<=DEBUG_MODE)
            {
                new StringBuffer().append("ignore remove listener = ").append(listener).toString();
            }
            
            return;
        }
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("remove listener = ").append(listener).toString();
        }
        
        m_EventManager.removeControllerListener(listener);
    }
    
    /**
     * @see javax.media.Controller#setMediaTime(javax.media.Time)
     */
    public void setMediaTime(Time time)
    {
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("process setMediaTime, time = ")
                                .append(time).toString();
        }
        
        // Not-started states just queue SetMediaTime and wait. A started player is stopped,
        // repositioned, prefetched and started again.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing State");
            
            case Controller.Started:
            {
                // Restarting is posted before the stop. STOP_BY_SETMEDIATIME makes the worker post
                // no stop event, so listeners see one restart instead of a stop.
                m_EventManager.postRestarting(Controller.Started, Controller.Started, Controller.Started, getMediaTime());
                stop(STOP_BY_SETMEDIATIME, getMediaNanoseconds());
                
                final Command command1 = new Command(Command.SetMediaTime, new long[]{time.getNanoseconds()});
                m_CommandThread.addCommand(command1);
                // Each step waits for the previous one. The Stop has already moved the state to
                // Prefetched, which syncStart requires.
                command1.awaitDone();
                
                final Command command2 = new Command(Command.Prefetch, null);
                m_CommandThread.addCommand(command2);
                command2.awaitDone();
                
                // A deallocate during the seek sets m_AbortOperation. Returning here keeps the
                // player from restarting.
                if (m_AbortOperation)
                {
                    return;
                }
                
                // The restart is scheduled after the largest known start latency, so slaves have
                // time to start together. The default start time is used only when there are no
                // slaves.
                syncStart(m_TimeBase.getNanoseconds()+computeStartTime(), 0==m_Controllers.size());
            }
            break;
            
            default:
            {
                final Command command = new Command(Command.SetMediaTime, new long[]{time.getNanoseconds()});
                m_CommandThread.addCommand(command);
                command.awaitDone();
            }
            break;
        }
    }
    
    /**
     * @see javax.media.Controller#setRate(float)
     */
    public float setRate(float rate)
    {
        // Captured before the stop, because the executed Stop command puts m_MediaRate back to
        // NormalSpeed.
        final  float oldRate = m_MediaRate;
        
        switch (m_State.getState())
        {
            case Controller.Unrealized:
                throw new NotRealizedError("It's illegal to call this method on Unrealized state");
                
            case Controller.Started:
            {
                // STOP_BY_SETRATE makes the worker skip stopImp and the state change, so the
                // player stays Started and its media stays presented. The worker also posts no
                // stop event.
                m_EventManager.postRestarting(Controller.Started, Controller.Started, Controller.Started, getMediaTime());
                stop(STOP_BY_SETRATE, getMediaNanoseconds());
                
                final Command setRate = new Command(Command.SetRate, rate);
                // Queued after the Stop has finished, because the Stop resets the rate to
                // NormalSpeed and would otherwise undo the new rate.
                sendCommand(setRate);
                setRate.awaitDone();
                
                final Command command = new Command(Command.Prefetch, null);
                m_CommandThread.addCommand(command);
                command.awaitDone();
                
                if (m_AbortOperation)
                {
                    return m_MediaRate;
                }
                
                // Re-anchors media time to the current position and time-base instant before
                // restarting the slaves at that instant. For the base player itself, syncStartImp
                // is not called again.
                setMediaStartTime(getMediaNanoseconds());
                invokeControllerMethod(Command.SyncStart, new long[]{m_TimeBaseStartTime});
            }
            break;
            
            default:
            {
                final Command setRate = new Command(Command.SetRate, rate);
                sendCommand(setRate);
                setRate.awaitDone();
            }
            break;
        }
        
        // Compared against the rate before the call. Example: running at 2.0 and asking for 2.0
        // resets the rate to 1.0 during the stop and then back to 2.0, so no RateChangeEvent is
        // posted.
        if (m_MediaRate!=oldRate)
        {
            m_EventManager.postRateChange(m_MediaRate);
        }

        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("wanted rate = ")
                                .append(rate)
                                .append(", result = ")
                                .append(m_MediaRate)
                                .toString();
        }
        
        return m_MediaRate;
    }
    
    /**
     * @see javax.media.Player#setSource(javax.media.protocol.DataSource)
     */
    public void setSource(DataSource source) throws java.io.IOException,
                                                    IncompatibleSourceException
    {
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("setSource = ").append(source).toString();
        }
        
        // The source is connected before the subclass sees it. An IOException from connect
        // propagates directly.
        synchronized (m_DataSourceLock)
        {
            source.connect();
    
            try
            {
                // On either exception the failure is logged at exception level and rethrown, and
                // m_DataSource keeps its previous value.
                setSourceImp(source);
            }
            catch (IncompatibleSourceException e)
            {
                if (LEVEL_EXCEPTION <= DEBUG_MODE)
                {
                    new StringBuffer().append("Incompatible data source = ")
                                        .append(source).toString();
                }
    
                throw e;
            }
            catch (IOException e)
            {
                if (LEVEL_EXCEPTION <= DEBUG_MODE)
                {
                    new StringBuffer().append("IOException for data source = ")
                                        .append(source).toString();
                }
    
                throw e;
            }
    
            // Only a source the subclass accepted is kept. The media start time is then reset to
            // the subclass default and the duration recomputed.
            m_DataSource = source;
            setMediaStartTime(getDefaultMediaStartTime());
            updateDuration();
        }
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("setSource = ").append(source)
                                .append(" end").toString();
        }
    }
    
    /**
     * @see javax.media.Controller#setStopTime(javax.media.Time)
     */
    public void setStopTime(Time time)
    {
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("process setStopTime, time = ")
                                        .append(time).toString();
        }
        
        // A started clock accepts a stop time only while none is set. Any other realized state may
        // replace it freely.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized State");
                
            case Controller.Started:
            {
                if(Clock.RESET!=m_StopTime)
                {
                    throw new StopTimeSetError("On a Started Clock, the stop-time can only be set once");
                }
            }
        }
    
        // Compared by nanoseconds, so the event below is posted only for a real change.
        final boolean changed = (m_StopTime.getNanoseconds()!=time.getNanoseconds());
        m_StopTime = time;
    
        // Slaves get the same stop time, so their StopAtTimeEvents reach handleStopAtTime through
        // the Listener.
        synchronized (m_Controllers)
        {
            for (int i = 0; i < m_Controllers.size(); i++)
            {
                ((Controller)m_Controllers.get(i)).setStopTime(m_StopTime);
            }
        }
        setStopTimeImp(m_StopTime);
        
        if(changed)
        {
            m_EventManager.postStopTimeChange(m_StopTime);
        }
    
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("setStopTime = ")
                                        .append(time.getNanoseconds())
                                        .toString();
        }
    }
    
    /**
     * @see javax.media.Controller#setTimeBase(javax.media.TimeBase)
     */
    public void setTimeBase(TimeBase master)
                                            throws IncompatibleTimeBaseException
    {
        // No external time base is accepted. The state errors come first, and every allowed state
        // throws IncompatibleTimeBaseException.
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                throw new NotRealizedError("It's illegal to call this method on Unrealized/Realizing state");

            case Controller.Started:
                throw new ClockStartedError("It's illegal to call this method on Started state");
        }
    
        throw new IncompatibleTimeBaseException();
    }
    
    /**
     * @see javax.media.Controller#start()
     */
    public void start()
    {
        // Each case falls through into the next, so from Unrealized the player realizes,
        // prefetches and schedules a start in one call. Between steps, a deallocate
        // (m_AbortOperation) or a pending stop (m_IsStopping) ends the call early.
        if (isClosed())
        {
            return;
        }
        
        switch (m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
            {
                if(m_AbortOperation)
                {
                    return;
                }
                
                // The state is marked in progress before the command is queued, so other threads
                // see Realizing with target Realized at once.
                State.transition(m_State, Controller.Realizing, Controller.Realized);
                final Command realize = new Command(Command.Realize, null);
                m_CommandThread.addCommand(realize);
                realize.awaitDone();
                if(m_AbortOperation || m_IsStopping)
                {
                    return;
                }
            }
            case Controller.Prefetching:
            case Controller.Realized:
            {
                if (m_AbortOperation)
                {
                    return;
                }
                
                // From Realized, the state becomes Prefetching with target Prefetched. The caller
                // then waits until the worker has acquired the resource and prefetched.
                State.transition(m_State, Controller.Prefetching,
                                 Controller.Prefetched);
                
                final Command prefetch = new Command(Command.Prefetch, null);
                m_CommandThread.addCommand(prefetch);
                prefetch.awaitDone();
                
                if (m_AbortOperation || m_IsStopping)
                {
                    return;
                }
            }
            case Controller.Prefetched:
            {
                if (m_AbortOperation)
                {
                    return;
                }
                
                // The start is placed after the largest start latency. syncStart only queues the
                // SyncStart command, so start returns before the state reaches Started.
                final long startTime = m_TimeBase.getNanoseconds()
                                       			+ computeStartTime();
                
                syncStart(startTime, 0 == m_Controllers.size());
                
                if (LEVEL_PUBLIC<=DEBUG_MODE)
                {
                    new StringBuffer().append("startTime = ")
                                        .append(startTime)
                                        .toString();
                }
            }
            break;
                
            case Controller.Started:
            {
                // Already started: the StartEvent is posted again with the current times, and
                // nothing is queued.
                m_EventManager.postStart(m_State.getPreviousState(), m_State.getState(), m_State.getTargetState(), getMediaTime(), m_TimeBase.getTime());
            }
            break;
            
            default:
            break;
        }
    }
    
    /**
     * @see javax.media.Controller#stop()
     */
    public final void stop()
    {
        // A closed player is stopped only when a resource withdrawal is pending and the autoresume
        // system property equals YES. Otherwise the call is ignored.
        if (isClosed())
        {
            if (!m_IsResourceWithdrawn || !"YES".equals(System.getProperty("bluray.video.autoresume"))) 
                return;
        }
    
        // Blocks until the worker has run the Stop command, with the current media time recorded
        // as the stop position.
        stop(STOP_BY_REQUEST, getMediaNanoseconds());
    }
    
    public void syncStart(Time startTime)
    {
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("Request: syncStart at time = ")
                                .append(startTime.getNanoseconds()).toString();
        }
        
        // Public form: the caller's time-base instant is used as given, not a default.
        // NotPrefetchedError is thrown unless the player is Prefetched.
        syncStart(startTime.getNanoseconds(), false);
        
        if (LEVEL_PUBLIC<=DEBUG_MODE)
        {
            new StringBuffer().append("Request: syncStart at time = ")
                                .append(startTime.getNanoseconds())
                                .append(" end").toString();
        }
    }
    
    /**
     * A queued request plus a one-shot completion flag. The args layout depends on the type:
     * SetMediaTime uses {time}, Stop uses {reason, stopAtTime}, and SyncStart uses {timeBaseStart,
     * -1 for the default start time or 0}.
     */
    protected static class Command
    {
        public final long[]  args;
        /**
         * Assigned true only by markDone and never reset, so a Command cannot be reused.
         */
        private   boolean    done        = false;
        public final float   rate;
        public final int     type;
        
        /**
         * Private, but visible throughout BasePlayer because Command is nested. Type values
         * outside 0 to 6 reach executeCommand.
         */
        private static final int Deallocate    = 0;
        private static final int Prefetch      = 1;
        private static final int Realize       = 2;
        private static final int SetMediaTime  = 3;
        private static final int SetRate       = 4;
        private static final int Stop          = 5;
        private static final int SyncStart     = 6;
        
        public Command(int type, long[] params)
        {
            this.type  = type;
            this.args  = params;
            // Non-rate commands carry NormalSpeed, which the worker does not read for them.
            this.rate  = 1.0f;
        }
        
        /**
         * Creates a set-rate command; the given type is ignored.
         */
        public Command(int type, float rate)
        {
            this.type  = SetRate;
            this.args  = new long[]{0,0};
            this.rate  = rate;
        }
        
        public final synchronized void awaitDone()
        {
            // Checked under the same monitor markDone uses, so a command finished before this call
            // returns at once and no wake-up is lost. An interrupt is logged and the method
            // returns even if the command is still pending.
            if (!done)
            {
                try
                {
                    this.wait();
                }
                catch(InterruptedException e)
                {
                    Logger2.printStackTrace(e.getStackTrace());
                }
            }
        }
        
        public final synchronized void markDone()
        {
            // Set before notifyAll, so waiters woken here, and later callers, see it as done.
            done = true;
            this.notifyAll();
        }
        
        static boolean isDone(Command command)
        {
            // Read without the monitor. It is used only for the debug message in addCommand.
            return command.done;
        }
        
        public String toString()
        {
            final StringBuffer buffer = new StringBuffer();
            
            // Example output: the Object identity followed by ":Type(stop)". An unlisted code
            // shows as Unknown(n).
            buffer.append(super.toString()).append(":Type(");
            
            switch(this.type)
            {
                case Deallocate:
                    buffer.append("deallocate");
                break;
                
                case Prefetch:
                    buffer.append("prefetch");
                break;
                
                case Realize:
                    buffer.append("realize");
                break;
                
                case SetMediaTime:
                    buffer.append("setMediaTime");
                break;
            
                case SetRate:
                    buffer.append("setRate");
                break;
                
                case Stop:
                    buffer.append("stop");
                break;
                
                case SyncStart:
                    buffer.append("syncStart");
                break;
                
                default:
                    buffer.append("Unknown(").append(this.type).append(")");
                break;
            }
            
            buffer.append(")");
            
            return buffer.toString();
        }
    }
    
    /**
     * Holds current, previous and target under its own monitor. Each change posts a transition
     * event through the owner's dispatcher while that monitor is held, so events follow the order
     * of changes.
     */
    protected final class State
    {
        private int       current;
        private int       previous;
        private int       target;
        private final BasePlayer owner = BasePlayer.this;
        
        protected State()
        {
            // A new player starts with all three states Unrealized.
            current =   Unrealized;
            previous =  Unrealized;
            target =    Unrealized;
        }
        
        public final synchronized int getPreviousState()
        {
            return previous;
        }
        
        public final synchronized int getState()
        {
            return current;
        }
        
        public final synchronized int getTargetState()
        {
            return target;
        }
        
        /**
         * Changes current and target but keeps previous. Public calls use it to mark work in
         * progress, such as Realizing toward Realized, and the Stop command uses it to drop
         * Started to Prefetched.
         */
        private synchronized void setCurrentAndTarget(int current, int target)
        {
            if ((LEVEL_STATE_ONLY == owner.DEBUG_MODE)
                || (LEVEL_STATE <= owner.DEBUG_MODE))
            {
                new StringBuffer().append("current state is from: ")
                                    .append(stateName(this.current))
                                    .append(" to ")
                                    .append(stateName(current)).toString();
                new StringBuffer().append("target state is from: ")
                                    .append(stateName(this.target)).append(" to ")
                                    .append(stateName(target)).toString();
            }
            
            this.current = current;
            this.target = target;
            
            owner.m_EventManager.postTransition(this.previous, this.current, this.target);
        }
        
        /**
         * Shifts current into previous and leaves target alone. Example: Prefetching with target
         * Prefetched becomes previous Prefetching, current Prefetched.
         */
        private synchronized void advanceState(int newState)
        {
            if ((LEVEL_STATE_ONLY == owner.DEBUG_MODE)
                || (LEVEL_STATE <= owner.DEBUG_MODE))
            {
                new StringBuffer().append("previous state is from: ")
                                    .append(stateName(this.previous))
                                    .append(" to ")
                                    .append(stateName(this.current)).toString();
                new StringBuffer().append("current state is from: ")
                                    .append(stateName(this.current))
                                    .append(" to ")
                                    .append(stateName(newState)).toString();
            }
            
            this.previous = this.current;
            this.current  = newState;
            
            owner.m_EventManager.postTransition(this.previous, this.current, this.target);
        }
        
        /**
         * Only the target changes. syncStart uses it to aim at Started before the worker confirms
         * the start.
         */
        private synchronized void setTarget(int target)
        {
            if ((LEVEL_STATE_ONLY == owner.DEBUG_MODE)
                || (LEVEL_STATE <= owner.DEBUG_MODE))
            {
                new StringBuffer().append("target state is from: ")
                                    .append(stateName(this.target)).append(" to ")
                                    .append(stateName(target)).toString();
            }

            this.target = target;
            owner.m_EventManager.postTransition(this.previous, this.current, this.target);
        }
        
        /**
         * Names used in state debug messages. Codes outside the six Controller states show as
         * Unknown.
         */
        private static String stateName(int state)
        {
            switch(state)
            {
                case Controller.Unrealized:
                    return "Unrealized";
                
                case Controller.Realizing:
                    return "Realizing";
                    
                case Controller.Realized:
                    return "Realized";
    
                case Controller.Prefetching:
                    return "Prefetching";
    
                case Controller.Prefetched:
                    return "Prefetched";
    
                case Controller.Started:
                    return "Started";
            }
            
            return "Unknown";
        }
        
        /**
         * Static entry points used by the outer class and the worker to reach the private
         * mutators.
         */
        static void advance(State state, int newState)
        {
            state.advanceState(newState);
        }
        
        static void transition(State state, int current, int target)
        {
            state.setCurrentAndTarget(current, target);
        }
        
        /**
         * Only the target becomes Started. The current state advances to Started when the
         * SyncStart command succeeds in syncStartImp.
         */
        static void markStarted(State state, int previous)
        {
            state.setTarget(Controller.Started);
        }
    }
    
    /**
     * One instance is registered on every slave. It counts the distinct slaves that posted the
     * event class being awaited, and it turns their EndOfMedia and StopAtTime events into stops of
     * the whole player.
     */
    private final class Listener  implements ControllerListener
    {
        /**
         * Completion event class being awaited, set by invokeControllerMethod before each
         * forwarded call.
         */
        private Class eventClass = null;
        /**
         * Slaves that have posted the awaited event since the last clearSources. Its monitor is
         * also the one awaitSources waits on.
         */
        private ArrayList sources = new ArrayList();
        private final BasePlayer owner = BasePlayer.this;

        /**
         * @see javax.media.ControllerListener#controllerUpdate(javax.media.ControllerEvent)
         */
        public final void controllerUpdate(ControllerEvent event)
        {
            // Subclasses of the awaited class count too. A slave posting twice is counted once,
            // and the waiter is woken when the count reaches the number of slaves.
            if(null!=eventClass
                && eventClass.isAssignableFrom(event.getClass()))
            {
                final ControllerEvent evt = event;
                
                synchronized (sources)
                {
                    if(!sources.contains(evt.getSource()))
                    {
                        sources.add(evt.getSource());
                        
                        if(sources.size()==m_Controllers.size())
                        {
                            sources.notify();
                        }
                    }
                }
            }
            
            // Runs on the slave's event thread. The handlers call stop, which blocks that thread
            // until the worker has run the Stop command.
            if (event instanceof EndOfMediaEvent)
            {
                final long time = ((EndOfMediaEvent) event).getMediaTime().getNanoseconds();
                if ((LEVEL_COMMAND_ONLY == DEBUG_MODE)
                    || (LEVEL_COMMAND <= DEBUG_MODE))
                {
                    new StringBuffer().append("receive EndOfMediaEvent, time = ")
                                        .append(time).toString();
                }
                
                // The player stops only if this time has reached its duration, so a slave ending
                // early does not end playback.
                handleEndOfMedia(time);
            }
            else
            if (event instanceof StopAtTimeEvent)
            {
                final long time = ((StopAtTimeEvent) event).getMediaTime().getNanoseconds();
                if ((LEVEL_COMMAND_ONLY == DEBUG_MODE)
                    || (LEVEL_COMMAND <= DEBUG_MODE))
                {
                    new StringBuffer().append("receive StopAtTimeEvent, time = ")
                                        .append(time).toString();
                }
                
                // Checked against this player's own stop time and rate before a stop is issued.
                handleStopAtTime(time);
            }
        }
        
        /**
         * Creates new Listener
         */
        private Listener()
        {
            // Created once per player as m_Listener.
            super();
        }

        private static void setEventClass(Listener listener, Class newEvent)
        {
            // Written without a lock. It is set before the slaves are called, so events they post
            // during the calls are matched.
            listener.eventClass = newEvent;
        }
        
        private static void clearSources(Listener listener)
        {
            synchronized(listener.sources)
            {
                // Cleared under the same monitor controllerUpdate uses, so no event is counted
                // halfway through.
                listener.sources.clear();
            }
        }
        
        private static void awaitSources(Listener listener)
        {
            synchronized(listener.sources)
            {
                // Waits in 200 ms slices until every slave has reported, an abort is flagged, or
                // there are no slaves. Example: three slaves with two reported keeps waiting, and
                // zero slaves returns at once.
                while (!listener.owner.m_AbortOperation
                       && (0!=listener.owner.m_Controllers.size())
                       && (listener.sources.size() != listener.owner.m_Controllers.size()))
                {
                    try
                    {
                        listener.sources.wait(200);
                    }
                    catch (InterruptedException e)
                    {
                    	Logger2.printStackTrace(e.getStackTrace());
                    }
                }
            }
        }
    }
    
    /**
     * A FIFO command queue drained by the worker thread. The queue's monitor guards both the list
     * and the active flag, and caller threads add while the worker removes.
     */
    private final class CommandThread implements Runnable
    {
        private boolean      active  = false;
        /**
         * Command the worker is running, or null between commands. addCommand reads it for debug
         * output.
         */
        private Command      current = null;
        private ArrayList    queue   = new ArrayList();
        private final BasePlayer owner   = BasePlayer.this;
        
        public final void addCommand(Command command)
        {
            synchronized (queue)
            {
                // A Deallocate purges queued Realize and Prefetch commands, and a Stop purges
                // queued Prefetch commands. Both call the break hooks so the work in progress can
                // be interrupted.
                if(Command.Deallocate==command.type)
                {
                    removeCommands(Command.Deallocate);
                }
                else
                if(Command.Stop==command.type)
                {
                    removeCommands(Command.Stop);
                }
                
                if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                    || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                {
                    new StringBuffer().append("add command: ")
                                        .append(command).toString();
                    
                    // Checked only at command debug levels. When the worker is dead, the command
                    // is marked done and dropped, so the caller's awaitDone returns instead of
                    // hanging.
                    if(!owner.m_Thread.isAlive())
                    {
                    	if (LEVEL_EXCEPTION <= owner.DEBUG_MODE)
                    	{
	                        Logger2.error(new StringBuffer()
	                                    .append(BasePlayer.CommandThread.this)
	                                    .append(" Command thread is not alive!, m_Active = ")
	                                    .append(active).toString());
	                        
	                        Logger2.printStackTrace(new Exception().getStackTrace());
                    	}
                        
                        command.markDone();
                        
                        return;
                    }
                }
                
                if(Command.Stop==command.type)
                {
                    // Set under the queue lock before the Stop is visible to the worker. start and
                    // waitForCodecChanged see it at once, and the worker clears it when the Stop
                    // runs.
                    owner.m_IsStopping = true;
                }
                
                queue.add(command);
                
                if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                    || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                {
                    final Command current = this.current;
                    if (null != current && !Command.isDone(current))
                    {
                        new StringBuffer().append("Current executed command = ")
                                            .append(current).toString();
                    }
                }

                // Wakes the worker from its timed wait.
                queue.notifyAll();
            }
        }
        
        public final synchronized void startThread(String name)
        {
            // The name is set on each call, but the thread is started only while inactive.
            owner.m_Thread.setName("[PlayerCommandThread] - "+name);
            
            if (!active)
            {
                active = true;
                owner.m_Thread.start();
            }
        }
        
        public final synchronized void stopThread()
        {
            // Only clears the flag and wakes the worker. The worker then marks pending commands
            // done and returns from run.
            synchronized(queue)
            {
                active = false;
                queue.notifyAll();
            }
        }
        
        /**
         * Each pass takes the head command under the queue lock and then runs it outside the lock,
         * so callers can keep queueing and purging during long hooks. Before running, it waits out
         * any codec change PlayerManager reports.
         */
        public final void run()
        {
            /*
             中断只在前台线程中处理, 在此线程中忽略中断
             如果有特殊情况需要中断预备或初始化的话,
             在提供的两个接口中自行处理
            */
    		while (true)
            {
                execute:
                try
                {
                    synchronized (queue)
                    {
        				/**
         				当前线程无任务或者继续
         			 */                        
                        while (active
                        		&&  queue.isEmpty()
                        )
                        {
                            try
                            {
                                // Five-second slices: stopThread's notifyAll ends the wait early,
                                // and the loop rechecks both conditions after every wake-up.
                                queue.wait(1000*5);
                            }
                            catch (InterruptedException e)
                            {
                                if (BasePlayer.LEVEL_EXCEPTION <= owner.DEBUG_MODE)
                                {
                                    Logger2.printStackTrace(e.getStackTrace());
                                }
                            }
                        }
                        
                        if(!active)
                        {
                            // Commands still queued after deactivation are marked done without
                            // running, so threads blocked in awaitDone resume.
                            for(int i=0;  i < queue.size(); i++)
                            {
                                ((Command)queue.get(i)).markDone();
                            }
                            
                            queue.clear();
                            
                            // Leaves the try block, so the exit check below returns from run.
                            break execute;
                        }
                       
                        current = ((Command)queue.remove(0));
                    }
					
					// 如果编解码器变更, 就等待新的设置完成
                    owner.waitForCodecChanged(true);
                    
                    // 执行操作
                    switch(current.type)
                    {
                        case Command.Realize:
                        {
                            doRealize();
    
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                            }
                        }
                        break;
    
                        case Command.Prefetch:
                        {
                            doPrefetch();
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                            }
                        }
                        break;
                        
                        case Command.Deallocate:
                        {
                            // Cleared first, so commands queued after this Deallocate run
                            // normally.
                            owner.m_AbortOperation = false;
                            
                            // Slaves are deallocated without waiting for their events, because
                            // awaitSources is used only for Realize, Prefetch and SyncStart.
                            owner.invokeControllerMethod(Command.Deallocate, null);
                            
                            final State state = owner.m_State;
                            // deallocate(boolean) already set the target to Realized or
                            // Unrealized. Example: from Prefetched, the state advances to Realized
                            // with previous Prefetched.
                            if(state.getState()!=state.getTargetState())
                            {
                                State.advance(state, state.getTargetState());
                            }
                            owner.deallocateImp();
                            
                            owner.m_EventManager.postDeallocate(state.getPreviousState(), state.getState(), state.getTargetState(), owner.getMediaTime());
    
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                            }
                        }
                        break;
                        
                        // The do/while(false) block lets the early-exit break skip the rest while
                        // the debug output after it still runs.
                        case Command.Stop:
                        {
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Excute command: stop, reason = ")
                                                    .append(owner.getStopReason((int)current.args[0]))
                                                    .append(", stopAtTime = ")
                                                    .append(current.args[1]).toString();
                            }
                            
                            final int reason = (int)current.args[0];
                            final long stopAtTime = current.args[1];
                            
                            do
                            {
                                // End-of-media and stop-at-time stops are dropped when not
                                // Started. Example: two slaves report end of media, the first stop
                                // moves the player to Prefetched, and the second is ignored with
                                // no events posted.
                                if ((STOP_AT_TIME==reason
                                    || STOP_BY_EOF==reason)
                                    &&(Controller.Started!=owner.m_State.getState()))
                                {
                                    owner.m_IsStopping = false;
                                    break;
                                }
                                
                                owner.invokeControllerMethod(Command.Stop, null);
                                
                                // stopImp runs only while the exclusive resource is held and the
                                // stop is not part of a rate change. Only then is the media marked
                                // as no longer presented.
                                if (-1 != owner.m_ResourceID
                                    && (BasePlayer.STOP_BY_SETRATE != reason))
                                {
                                    owner.stopImp(reason);
                                    owner.m_MediaPresented = false;
                                }
                                
                                final int state = owner.m_State.getState();
                                // A set-rate stop leaves the player Started so setRate can restart
                                // it in place. A stop during prefetching drops back to Realized.
                                if(Controller.Started==state
                                   && (BasePlayer.STOP_BY_SETRATE != reason))
                                {
                                    State.transition(owner.m_State, Controller.Prefetched, Controller.Prefetched);
                                }
                                else
                                if(Controller.Prefetching==state)
                                {
                                    State.transition(owner.m_State, Controller.Realized, Controller.Realized);
                                }
                                
                                
                                // The stop position becomes the media start time, so
                                // getMediaNanoseconds reports it until the next presentation.
                                owner.setMediaStartTime(stopAtTime);
                                if(owner.m_StopTime.getNanoseconds()!=Clock.RESET.getNanoseconds())
                                {
                                    owner.m_StopTime = Clock.RESET;
                                    owner.m_EventManager.postStopTimeChange(owner.m_StopTime);
                                }
                                
                                // Data starvation posts DataStarved and then StopByRequest. End of
                                // media resets the start position to the subclass default and
                                // posts EndOfMedia and StopByRequest. Rate and seek stops post
                                // nothing, because their callers restart the player.
                                switch (reason)
                                {
                                    case BasePlayer.STOP_AT_TIME:
                                        owner.m_EventManager.postStopAtTime(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                    break;
                                    
                                    case BasePlayer.STOP_BY_DATASTARVED:
                                        owner.m_EventManager.postDataStarved(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                        owner.m_EventManager.postStopByRequest(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                    break;
                                    
                                    case BasePlayer.STOP_BY_EOF:
                                        owner.m_MediaStartTime = owner.getDefaultMediaStartTime();
                                        owner.m_EventManager.postEndOfMedia(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                        owner.m_EventManager.postStopByRequest(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                    break;
                                    
                                    case BasePlayer.STOP_BY_SETRATE:
                                    break;
                                        
                                    case BasePlayer.STOP_BY_SETMEDIATIME:
                                    break;
                                    
                                    default:
                                        owner.m_EventManager.postStopByRequest(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), new Time(stopAtTime));
                                    break;
                                }
                                
                                // The player and every slave return to NormalSpeed. setRate
                                // depends on this and applies its new rate only after the stop.
                                owner.m_MediaRate = NormalSpeed;
                                owner.invokeSetRateOnControllers(owner.m_MediaRate);
                                owner.m_IsStopping = false;
                            }
                            while(false);
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                            }
                        }
                        break;
                        
                        case Command.SetMediaTime:
                        {
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Execute command: setMediaTime, time = ")
                                                    .append(current.args[0])
                                                    .toString();
                            }
                            
                            final long time = current.args[0];
                            
                            // Slaves are repositioned first, and the player records the same
                            // position with the current time-base instant.
                            owner.invokeControllerMethod(Command.SetMediaTime, new long[]{time});
                            
                            owner.setMediaStartTime(time);
                            
                            owner.m_EventManager.postMediaTimeSet(new Time(time));
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Execute command: setMediaTime, time = ")
                                                    .append(current.args[0])
                                                    .append(" end")
                                                    .toString();
                            }
                        }
                        break;
                        
                        case Command.SyncStart:
                        {
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Execute command: syncStart, start pts = ")
                                                    .append(current.args[0])
                                                    .append(", use default = ")
                                                    .append(current.args[1]).toString();
                            }
                            
                            long startPts = current.args[0];
                            long defaultPts = current.args[1];
                            
                            // Slaves start at the same time-base instant, and the worker waits for
                            // each one's StartEvent.
                            owner.invokeControllerMethod(Command.SyncStart, new long[]{startPts});
                            
                            if(Controller.Started!=owner.m_State.getState())
                            {
                                // With the default flag (-1 in args[1]), the subclass receives
                                // DefaultStartTime instead of the computed instant. Example:
                                // syncStart(t, true) leads to syncStartImp(-1).
                                boolean startSuccessful = (DefaultStartTime!=defaultPts)
                                                                                           ?owner.syncStartImp(startPts)
                                                                                           :owner.syncStartImp(DefaultStartTime);
                                // On failure neither the state change nor any start event is
                                // posted, and the target stays Started.
                                if(!startSuccessful)
                                {
                                    break;
                                }
                                
                                owner.updateDuration();
                                // The duration is refreshed before the player enters Started, and
                                // a DurationUpdate follows.
                                State.advance(owner.m_State, Controller.Started);
                                owner.m_EventManager.postDurationUpdate(owner.getDuration());
                            }
                            
                            owner.m_EventManager.postStart(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState(), owner.getMediaTime(), owner.m_TimeBase.getTime());
    
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Execute command: syncStart, start pts = ")
                                                    .append(current.args[0])
                                                    .append(" end")
                                                    .toString();
                            }
                        }
                        break;
                        
                        case Command.SetRate:
                        {
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Excute command: setRate(")
                                                    .append(current.rate).append(")")
                                                    .toString();
                            }
                            
                            // Slaves are asked first. The rate they all accept, or NormalSpeed if
                            // any refuses, goes to the subclass, and the subclass's answer becomes
                            // m_MediaRate.
                            owner.m_MediaRate = owner.setRateImp(owner.invokeSetRateOnControllers(current.rate));
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND <= owner.DEBUG_MODE)
                            {
                            }
                        }
                        break;
                        
                        default:
                        {
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Unknown command type = ")
                                                    .append(current.type).toString();
                            }
    
                            // Types the switch does not know are passed to the subclass hook on
                            // this thread.
                            owner.executeCommand(current);
                        }
                        break;
                    }
                        
                    // Marked done only after the command and its events, so callers waiting on it
                    // see the new state.
                    current.markDone();
                    this.current = null;
                }
                catch(Exception e)
                {
                    // An exception from a hook still marks the command done, so its caller
                    // resumes. The loop then continues with the next command.
                    if (null != current)
                    {
                        current.markDone();
                        this.current = null;
                    }
                	if (LEVEL_EXCEPTION <= owner.DEBUG_MODE)
                	{
                		new StringBuffer().append("CommandThread Exception = ")
                                        .append(e).toString();
                		Logger2.printStackTrace(e.getStackTrace());
                	}
                }

                synchronized(queue)
                {
                    // The worker exits only when inactive with an empty queue.
                    if(!active && queue.isEmpty())
                    {
                        return;
                    }
                }
            }
        }
        
        private void doPrefetch()
        {
            // Unrealized and Realizing fall through into realizing first. Prefetched and Started
            // skip the work and only re-post completion.
            switch(owner.m_State.getState())
            {
                case Controller.Unrealized:
                case Controller.Realizing:
                {
                    doRealize();
                }
                
                case Controller.Realized:
                case Controller.Prefetching:
                {
                    owner.invokeControllerMethod(Command.Prefetch, null);
                    // A deallocate during the slave prefetch leaves at once, with no events posted
                    // and queued Prefetch commands left in place.
                    if (owner.m_AbortOperation || owner.m_AbortPrefetching)
                    {
                        return;
                    }
                    
                    // 寻找可用资源
        			if (!owner.acquireExclusiveUsedResource())
                    {
                    	if (LEVEL_COMMAND_ONLY == owner.DEBUG_MODE
                        		|| LEVEL_COMMAND <= owner.DEBUG_MODE)
                    	{
                    		Logger2.error("can't get exclusive-use system resource!");
                    	}
                        
                        // Without the resource, ResourceUnavailable is posted and the state stays
                        // Prefetching.
                        owner.m_EventManager.postResourceUnavailable();
                        
                        return;
                    }
                    
                    owner.prefetchImp();
                }
                break;
            }

            final State state = owner.m_State;
            // The state advances only if the target is still Prefetched. A deallocate may have
            // changed the target meanwhile.
            if(Controller.Prefetched==state.getTargetState())
            {
                State.advance(state, Controller.Prefetched);
            }
            
            owner.m_EventManager.postPrefetchComplete(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState());
            
            synchronized (queue)
            {
                // Any further queued Prefetch commands are marked done unrun. Example: three
                // prefetch() calls in a row cause one prefetch.
                removeCommands(Command.Prefetch);
            }
        }
        
        private void doRealize()
        {
            // Slaves are realized only when the state shows realizing in progress, which is
            // Realizing or Prefetching.
            switch(owner.m_State.getState())
            {
                case Controller.Realizing:
                case Controller.Prefetching:
                {
                    owner.invokeControllerMethod(Command.Realize, null);
                }
                break;
                
                default:
                break;
            }
            
            if(owner.m_AbortOperation)
            {
                return;
            }

            final State state = owner.m_State;
            // The state advances only when the target is Realized, so prefetch() reaching this
            // method keeps the state at Prefetching.
            if(Controller.Realized==state.getTargetState())
            {
                State.advance(state, Controller.Realized);
            }
            
            owner.realizeImp();
            owner.m_EventManager.postRealizeComplete(owner.m_State.getPreviousState(), owner.m_State.getState(), owner.m_State.getTargetState());
            
            synchronized(queue)
            {
                // Later queued Realize commands are marked done unrun, as doPrefetch does for
                // Prefetch.
                removeCommands(Command.Realize);
            }
        }
        
        /**
         * Caller must hold the queue monitor: addCommand does, and doPrefetch and doRealize take
         * it. Removed commands are marked done so their waiters return.
         */
        private void removeCommands(int type)
        {
            switch (type)
            {
                case Command.Deallocate:
                {
                    Iterator iter = queue.iterator();
                    while(iter.hasNext())
                    {
                        final Command temp = ((Command)iter.next());
                        if(Command.Realize==temp.type
                           || Command.Prefetch==temp.type)
                        {
                            iter.remove();
                            temp.markDone();
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Remove command = ")
                                                    .append(temp).toString();
                            }
                        }
                    }
                    
                    // The hooks run on the queueing thread while it holds the queue lock, letting
                    // a subclass interrupt a realize or prefetch running on the worker.
                    owner.breakRealizing();
                    owner.breakPrefetching();
                }
                break;
    
                case Command.Realize:
                case Command.Prefetch:
                {
                    Iterator iter = queue.iterator();
                    while(iter.hasNext())
                    {
                        final Command temp = ((Command)iter.next());
                        if(type==temp.type)
                        {
                            iter.remove();
                            temp.markDone();
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Remove command = ")
                                                    .append(temp).toString();
                            }
                        }
                    }
                }
                break;
                
                case Command.Stop:
                {
                    Iterator iter = queue.iterator();
                    while(iter.hasNext())
                    {
                        final Command temp = ((Command)iter.next());
                        if(Command.Prefetch==temp.type)
                        {
                            iter.remove();
                            temp.markDone();
                            
                            if (BasePlayer.LEVEL_COMMAND_ONLY==owner.DEBUG_MODE
                                || BasePlayer.LEVEL_COMMAND<=owner.DEBUG_MODE)
                            {
                                new StringBuffer().append("Remove command = ")
                                                    .append(temp).toString();
                            }
                        }
                    }
                    
                    // A stop removes only queued Prefetch commands. Queued Realize commands stay
                    // and still run.
                    owner.breakPrefetching();
                }
    
                default:
                break;
            }
        }
    }
 
    /**
     * Empty hook called when a Deallocate is queued. A subclass may interrupt a realize running on
     * the worker.
     */
    protected void breakRealizing()
    {
        ;
    }
    
    /**
     * Empty hook called when a Deallocate or Stop is queued, to interrupt a prefetch in progress.
     */
    protected void breakPrefetching()
    {
        ;
    }
    
    /**
     * Runs on the worker after the slaves are deallocated and the state has moved to its target,
     * and before DeallocateEvent is posted.
     */
    protected void deallocateImp()
    {
        ;
    }
    
    /**
     * Receives the ids that receiveEvent passes on, with their two arguments unchanged.
     */
    protected abstract void doReceiveEvent(int id, long arg1, long arg2);
    
    /**
     * Runs on the worker for command types the worker does not handle itself.
     */
    protected void executeCommand(Command command)
    {
        ;
    }
    
    /**
     * 交出资源给播放器管理
     */
    protected final void freeResource()
    {
        // Calling it again does nothing while the ID is already -1.
        if(-1!=m_ResourceID)
        {
            PlayerManager.getInstance().unregisterPlayer(this);
            m_ResourceID = -1;
        }
        
        if (LEVEL_PROTECTED<=DEBUG_MODE)
        {
            new StringBuffer().append("ResourceID = ").append(m_ResourceID).toString();
        }
    }
    
    /**
     * Media start position used after setSource and after an end-of-media stop.
     */
    protected abstract long getDefaultMediaStartTime();
    
    /**
     * The subclass's own duration in nanoseconds. updateDuration takes the maximum of it and the
     * slaves' durations.
     */
    protected abstract long getDurationImp();
    
    protected final long getMediaStartTime()
    {
        // Same lock as setMediaStartTime, so the value read is one written by a finished call to
        // it.
        synchronized (m_DataSourceLock)
        {
            return m_MediaStartTime;
        }
    }
    
    /**
     * Consulted only after notifyMediaPresented has been called.
     */
    protected abstract long getMediaTimeImp();
    
    /**
     * Used by getStartLatency, computeStartTime and the default start time in syncStart.
     */
    protected abstract long getStartLatencyImp();
    
    protected abstract Component getVisualComponentImp();

    protected final void handleEndOfMedia(long mediaTime)
    {
        if (LEVEL_PROTECTED <= DEBUG_MODE)
        {
            new StringBuffer().append("receive EndOfMedia at time = ").append(mediaTime).toString();
        }
        
        // Example: with a 60 s duration, an end-of-media event at 59 s is ignored, and one at 60 s
        // stops the player with STOP_BY_EOF.
        if (mediaTime >= getDuration().getNanoseconds())
        {
            stop(STOP_BY_EOF, mediaTime);
        }
    }
    
    protected final void handleStopAtTime(long mediaTime)
    {
        final float rate = getRate();
        
        if (LEVEL_PROTECTED <= DEBUG_MODE)
        {
            new StringBuffer().append("receive stop at time = ").append(mediaTime).append(", current rate = ").append(rate).toString();
        }
        
        // With no stop time set, stop-at-time events are ignored.
        if (Clock.RESET==m_StopTime)
        {
            return;
        }
        
        // The direction follows the rate. Example: at rate -1 with the stop time at 10 s, an event
        // at 9.5 s stops the player, while at rate 1 it would not.
        if ((rate >= 0 && mediaTime >= m_StopTime.getNanoseconds())
            || (rate < 0 && mediaTime <= m_StopTime.getNanoseconds()))
        {
            stop(STOP_AT_TIME, mediaTime);
        }
    }
    
    protected synchronized boolean isClosed()
    {
        // Synchronized on the player, so this waits while close is running.
        if (LEVEL_PROTECTED<=DEBUG_MODE)
        {
            new StringBuffer().append(this).append("is closed = ").append(m_IsClosed).toString();
        }
        
        return m_IsClosed;
    }

    /**
     * @return  m_IsResourceWithdrawn Value.
     */
    protected boolean isResourceWithdrawn()
    {
        // Set by event 18 while Started and cleared by event 31 in receiveEvent.
        return m_IsResourceWithdrawn;
    }    
        
    protected final void notifyCodecChanged()
    {
        // Wakes threads in waitForCodecChanged, which recheck PlayerManager and the stop and abort
        // flags.
        synchronized(m_CodecLock)
        {
            m_CodecLock.notifyAll();
        }
    }
    
    protected void notifyMediaPresented()
    {
        // From now on getMediaNanoseconds asks getMediaTimeImp. A stop that calls stopImp sets the
        // flag back to false.
        m_MediaPresented = true;
        m_EventManager.postMediaPresented();
    }
    
    protected void prefetchImp()
    {
        ;
    }
    
    protected void realizeImp()
    {
        ;
    }
    
    protected final void sendCommand(Command command)
    {
        // Queues without waiting. The caller decides whether to call awaitDone.
        m_CommandThread.addCommand(command);
    }
    
    protected final void setMediaStartTime(long mediaTime)
    {
        synchronized (m_DataSourceLock)
        {
            // The position and the current time-base instant are stored together. mapToTimeBase
            // and getSyncTime rely on this pair.
            m_MediaStartTime = mediaTime;
            m_TimeBaseStartTime = m_TimeBase.getNanoseconds();
            
            if (LEVEL_PRIVATE <= DEBUG_MODE)
            {
                new StringBuffer().append("set media start time = ").append(m_MediaStartTime).toString();
            }
        }
    }
    
    protected abstract float setRateImp(float rate);
    
    protected abstract void setSourceImp(DataSource source)
                                                   throws java.io.IOException,
                                                          IncompatibleSourceException;
    
    protected void setStopTimeImp(Time time)
    {
        ;
    }
    
    protected final void stop(int reason, long stopAtTime)
    {
        if (LEVEL_PROTECTED <= DEBUG_MODE)
        {
            new StringBuffer().append("Request: stop, reason = ")
                                .append(getStopReason(reason)).toString();
        }
        
        final Command command = new Command(Command.Stop, new long[]{reason, stopAtTime});
        // addCommand sets m_IsStopping before notifyCodecChanged wakes a worker held in
        // waitForCodecChanged. That worker then leaves its wait and can run the Stop, which this
        // thread waits for.
        m_CommandThread.addCommand(command);
        
        notifyCodecChanged();
        command.awaitDone();
        
        if (LEVEL_PROTECTED <= DEBUG_MODE)
        {
            new StringBuffer().append("Request: stop, reason = ")
                                .append(getStopReason(reason)).append(" end").toString();
        }
    }
    
    protected abstract void stopImp(int reason);
    
    protected void syncStart(long startTime, boolean useDefaultStartTime)
    {
        if (LEVEL_PROTECTED <= DEBUG_MODE)
        {
            new StringBuffer().append("StartTime = ").append(startTime).append(", use default = ").append(useDefaultStartTime).toString();
        }
        
        // Only a Prefetched player can be scheduled. This method queues the SyncStart command
        // without waiting for it.
        switch(m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
            case Controller.Realized:
            case Controller.Prefetching:
                throw new NotPrefetchedError("It's illegal to call this method on Stopped state");
                
            case Controller.Prefetched:
            {
                // The target becomes Started now, and the current state follows when the worker's
                // syncStartImp succeeds.
                State.markStarted(m_State, Controller.Started);
                
                if(useDefaultStartTime)
                {
                    // Default start: now plus the subclass's own latency. Example: time base at
                    // 1,000 ms with 40 ms latency gives 1,040 ms.
                    m_TimeBaseStartTime = getStartLatencyImp()
                                          + m_TimeBase.getNanoseconds();
                }
                else
                {
                    m_TimeBaseStartTime = startTime;
                }
                
                // 调整速度
                if(m_MediaRate!=getRate())
                {
                    m_MediaRate = setRateImp(m_MediaRate);
                }
                
                // The flag in args[1] is -1 for the default start and 0 for an explicit one. The
                // worker reads it to choose syncStartImp's argument.
                m_CommandThread.addCommand(new Command(Command.SyncStart, new long[]{m_TimeBaseStartTime, useDefaultStartTime?-1:0}));
            }
            break;
                
            case Controller.Started:
                throw new ClockStartedError("It's illegal to call this method on Started state");
                
            default:
                throw new UnknownError("The player is in an impossible state");
        }
    }
    
    protected abstract boolean syncStartImp(long startTime);
    
    protected final void waitForCodecChanged(boolean checkStatus)
    {
        synchronized (m_CodecLock)
        {
            // With checkStatus false, the wait ignores stop and abort. The one-second timeout lets
            // it notice PlayerManager clearing the codec flag without a notification.
            while (PlayerManager.getInstance().isCodecChanged()
            		&& (!checkStatus || (!m_IsStopping && !m_AbortOperation)))
            {
                try
                {
                    m_CodecLock.wait(1*1000);
                }
                catch (InterruptedException e)
                {
                    if (LEVEL_EXCEPTION <= DEBUG_MODE)
                    {
                        Logger2.printStackTrace(e.getStackTrace());
                    }
                }
            }
        }
    }
    
    private long computeStartTime()
    {
        // Starts at zero, so the result is not negative and no latency means start now.
        long max = 0;
        
        /// ---------------------------------------计算startLatencyTime-------------------------------------------------
        long time = getStartLatencyImp();
        // The own latency counts only when below Duration.DURATION_UNKNOWN's nanoseconds. Slave
        // latencies skip DURATION_UNKNOWN and DURATION_UNBOUNDED.
        if(time < Duration.DURATION_UNKNOWN.getNanoseconds())
        {
            max = time;
        }
        
        synchronized (m_Controllers)
        {
            for (int i = 0; i < m_Controllers.size(); i++)
            {
                final Time time2 = ((Controller)m_Controllers.get(i)).getStartLatency();
                
                if ( time2.getNanoseconds() != Duration.DURATION_UNKNOWN
                                                                        .getNanoseconds()
                        && time2.getNanoseconds() != Duration.DURATION_UNBOUNDED
                                                                          .getNanoseconds()
                        && time2.getNanoseconds() > max )
                {
                    // Example: own 30 ms, slaves 50 ms and unknown gives 50 ms.
                    max = time2.getNanoseconds();
                }
            }
        }
        
        /// ---------------------------------------------------------------------------------------------------------
        if (LEVEL_PRIVATE<=DEBUG_MODE)
        {
            new StringBuffer().append("max latency = ").append(max).toString();
        }
        
        return max;
    }
    
    private void deallocate(boolean ignoreClosed)
    {
        if((!ignoreClosed)&&isClosed())
        {
            return;
        }
        
        // A player not yet realized falls back to Unrealized. Realized, Prefetching and Prefetched
        // fall back to Realized.
        int target = Realized;
        switch(m_State.getState())
        {
            case Controller.Unrealized:
            case Controller.Realizing:
                target = Unrealized;
            break;
            
            case Controller.Started:
                throw new ClockStartedError("It's illegal to call this method on Started state");
        }
        
        // Set before the command is queued so that work in flight and waiters such as awaitSources
        // stop early. The worker clears it when the Deallocate runs.
        m_AbortOperation = true;
        // The current state is kept and only the target changes. The worker then advances to that
        // target.
        State.transition(m_State, m_State.getState(), target);
    
        final Command command = new Command(Command.Deallocate, null);
        m_CommandThread.addCommand(command);
        command.awaitDone();
    
        // The resource is released only after the worker has finished deallocating.
        freeResource();
    }
    
    private final String getStopReason(int reason)
    {
        // Names used only in debug messages. Unlisted codes map to a generic text.
        switch(reason)
        {
            case STOP_AT_TIME:
                return "StopAtTime";
                
            case STOP_BY_DATASTARVED:
                return "StopByDataStarved";
                
            case STOP_BY_EOF:
                return "StopByEndOfMedia";
                
            case STOP_BY_REQUEST:
                return "StopByRequest";

            case STOP_BY_SETMEDIATIME:
                return "StopBySetMediaTime";
                
            case STOP_BY_SETRATE:
                return "StopBySetRate";
                
            default:
                return "StopByUnknowCase";
        }
    }
    
    /**
     * Event classes loaded by name on first use and cached in statics shared by all players.
     */
    private static Class realizeCompleteEventClass = null;
    private static Class prefetchCompleteEventClass = null;
    private static Class startEventClass = null;
    private static Class mediaTimeSetEventClass = null;
    private static Class stopEventClass = null;
    private static Class deallocateEventClass = null;
    private void invokeControllerMethod(int type, long[] params)
    {   
        // 监听所有控制器的事件
        Class eventClass = null;
        // The do/while(false) wrapper only groups the lookup. Types with no case leave eventClass
        // null, and the Listener then counts nothing.
        do
        {
            switch (type)
            {
                case Command.Realize:
                {
                	if (null == realizeCompleteEventClass)
                	{
                		realizeCompleteEventClass = classForName("javax.media.RealizeCompleteEvent");
                	}
                    
                	eventClass = realizeCompleteEventClass;
                }
                break;
                
                case Command.Prefetch:
                {
                	if (null == prefetchCompleteEventClass)
                	{
                		prefetchCompleteEventClass = classForName("javax.media.PrefetchCompleteEvent");
                	}
                    
                	eventClass = prefetchCompleteEventClass;
                }
                break;
                
                case Command.Deallocate:
                {
                	if (null == deallocateEventClass)
                	{
                		deallocateEventClass = classForName("javax.media.DeallocateEvent");
                	}
                    
                	eventClass = deallocateEventClass;
                }
                break;
                
                case Command.Stop:
                {
                	if (null == stopEventClass)
                	{
                		stopEventClass = classForName("javax.media.StopEvent");
                	}
                    
                	eventClass = stopEventClass;
                }
                break;
                
                case Command.SetMediaTime:
                {
                	if (null == mediaTimeSetEventClass)
                	{
                		mediaTimeSetEventClass = classForName("javax.media.MediaTimeSetEvent");
                	}
                    
                	eventClass = mediaTimeSetEventClass;
                }
                break;
                
                case Command.SyncStart:
                {
                	if (null == startEventClass)
                	{
                		startEventClass = classForName("javax.media.StartEvent");
                	}
                    
                	eventClass = startEventClass;
                }
                break;
            }
        }
        while(false);
        
        // The listener is armed and cleared before any slave is called, so completion events a
        // slave posts during the call are counted.
        Listener.setEventClass(m_Listener, eventClass);
        Listener.clearSources(m_Listener);
        
        // The list stays locked while each slave is called, so addController and removeController
        // wait until this call is done.
        synchronized (m_Controllers)
        {
            for (int i = 0; i < m_Controllers.size(); i++)
            {
                switch (type)
                {
                    case Command.Realize:
                    {
                        ((Controller)m_Controllers.get(i)).realize();
                    }
                    break;
                    
                    case Command.Prefetch:
                    {
                        ((Controller)m_Controllers.get(i)).prefetch();
                    }
                    break;
                    
                    case Command.Deallocate:
                    {
                        ((Controller)m_Controllers.get(i)).deallocate();
                    }
                    break;
                    
                    case Command.SetMediaTime:
                    {
                        ((Controller)m_Controllers.get(i)).setMediaTime(new Time(params[0]));
                    }
                    
                    case Command.Stop:
                    {
                        ((Controller)m_Controllers.get(i)).stop();
                    }
                    break;
                    
                    case Command.SyncStart:
                    {
                        ((Controller)m_Controllers.get(i)).syncStart(new Time(params[0]));
                    }
                    break;
                }
            }
        }
        
        // The worker waits for the slaves only on Realize, Prefetch and SyncStart. Stop,
        // Deallocate and SetMediaTime return at once.
        switch (type)
        {
            case Command.Realize:
            case Command.Prefetch:
            case Command.SyncStart:
            {
                if ((LEVEL_PRIVATE <= DEBUG_MODE))
                {
                    new StringBuffer().append("wait for all events(").append(eventClass).append(") arrived!").toString();
                }
                Listener.awaitSources(m_Listener);
                if ((LEVEL_PRIVATE <= DEBUG_MODE))
                {
                    new StringBuffer().append("All events(").append(eventClass).append(") arrived!").toString();
                }
            }
            break;
            
            default:
            break;
        }
    }
    
    private float invokeSetRateOnControllers(float wantedRate)
    {   
        // With no slaves the wanted rate is returned unchanged.
        float actualRate = wantedRate;
        synchronized (m_Controllers)
        {
            for (int i = 0; i < m_Controllers.size(); i++)
            {
                // The first slave that grants a different rate ends the loop with NormalSpeed as
                // the result.
                if (wantedRate != (actualRate = ((Controller)m_Controllers.get(i)).setRate(wantedRate)))
                {
                    actualRate = NormalSpeed;
                    break;
                }
            }
        }
        
        // When a slave refused, every slave is set back to the common fallback. Example: wanted
        // 2.0 and one slave returns 1.5, so all slaves get 1.0 and 1.0 is returned.
        if(wantedRate != actualRate)
        {
            synchronized (m_Controllers)
            {
                for(int i = 0; i < m_Controllers.size(); i++)
                {
                	((Controller)m_Controllers.get(i)).setRate(actualRate);
                }
            }
        }
        
        if (LEVEL_PRIVATE<=DEBUG_MODE)
        {
            new StringBuffer().append("actual rate = ").append(actualRate).toString();
        }
        
        return actualRate;
    }
    
    private void updateDuration()
    {
        // Read before taking the locks. Each slave's duration is compared by raw nanoseconds, and
        // the largest value wins.
        long result = getDurationImp();
    
        synchronized (m_Duration)
        {
            synchronized (m_Controllers)
            {
                for (int i = 0; i < m_Controllers.size(); i++)
                {
                    final Time temp = ((Controller)m_Controllers.get(i)).getDuration();
                    
                    if(temp.getNanoseconds() > result)
                    {
                        result = temp.getNanoseconds();
                    }
                }
            }
            
            // A new Time object replaces the field on each update.
            m_Duration = new Time(result);
            if (LEVEL_PRIVATE<=DEBUG_MODE)
            {
                new StringBuffer().append("new duration = ").append(m_Duration).toString();
            }
        }
    }
    
    protected final boolean acquireExclusiveUsedResource()
    {
        // PlayerManager returns -1 when no resource is available, and this method then reports
        // failure.
        m_ResourceID = PlayerManager.getInstance().registerPlayer(this);
        if (LEVEL_PROTECTED<=DEBUG_MODE)
        {
            new StringBuffer().append("ResourceID = ").append(m_ResourceID).toString();
        }
        
        // On success, every StreamEventSink control in the map is told the new resource ID.
        if(-1!=m_ResourceID)
        {
            Iterator iter = m_ControlMap.keySet().iterator();
            
            while(iter.hasNext())
            {
                Object temp = null;
                if((temp = m_ControlMap.get(iter.next())) instanceof StreamEventSink)
                {
                    ((StreamEventSink)temp).acknowledge(m_ResourceID);
                }
            }
            
            return true;
        }
        
        return false;
    }
    
    /*package*/ static Class classForName(String className)
    {
    	// A missing class is rethrown as NoClassDefFoundError with the same message, so callers
    	// need not handle a checked exception.
    	try
    	{
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
