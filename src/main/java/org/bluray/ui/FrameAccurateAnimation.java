/*
 * Abstract AWT component that drives a frame-accurate animation through the shared FAAManager,
 * which knows each animation by the integer m_id. While m_id is -1, the frame count, frame rate
 * and thread priority read as 0, isAnimated as false and getRepeatCounts as null, and start, stop
 * and priority changes do nothing. Timing comes from m_params: an optional timer window, a
 * video-lock flag and repeat counts. start and isAnimated consult the first player from
 * PlayerManager.getPlayers(1), which counts only while Started. destroy runs once, calls the
 * subclass cleanup and unregisters from the xlet context's animation registry.
 */
package org.bluray.ui;

import com.britetec.BasePlayer;
import com.britetec.PlayerManager;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.FAAManager;
import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.media.Controller;
import javax.media.Player;
import javax.media.Time;

public abstract class FrameAccurateAnimation extends Component {
    /**
     * Rates are compared with == against these exact float values, so a caller must pass the
     * constants themselves; for example, a computed 30000f/1001f is about 29.97003 and does not
     * equal 29.97f.
     */
    public static final float        FRAME_RATE_23_976 = 23.976f;
    public static final float        FRAME_RATE_24     = 24.0f;
    public static final float        FRAME_RATE_25     = 25.0f;
    public static final float        FRAME_RATE_29_97  = 29.97f;
    public static final float        FRAME_RATE_50     = 50.0f;
    public static final float        FRAME_RATE_59_94  = 59.94f;
    public static final float        FRAME_RATE_60     = 60.0f;
    
    private final boolean            debugEnabled;

    /**
     * Starts at Thread.NORM_PRIORITY (5) and changes only through setThreadPriority.
     */
    protected int                    m_cachedThreadPriority = Thread.NORM_PRIORITY;
    protected boolean                m_destroyed            = false;
    /**
     * -1 means no FAAManager entry exists. Every method that talks to the manager by id, except
     * setBounds and setLocation, returns early while it holds.
     */
    protected int                    m_id                   = -1;
    protected AnimationParameters    m_params;
    protected Dimension              m_size;
    
    /**
     * Captured at construction; destroy uses it to unregister and then clears it.
     */
    private MainXletContext          context;
    public static final float getDefaultFrameRate()
    {
        return FAAManager.getInstance().getDefaultFrameRate();
    }

    /**
     * Only the six rates tested below are accepted; any other value returns false without touching
     * the manager. An accepted rate is forwarded to FAAManager, and a refusal there is logged.
     */
    public static boolean setDefaultFrameRate(float frame_rate) {
        if (frame_rate == FRAME_RATE_23_976)
        {
            // ok
        }
        else if (frame_rate == FRAME_RATE_24)
        {
            // ok
        }
        else if (frame_rate == FRAME_RATE_25)
        {
            // ok
        }
        else if (frame_rate == FRAME_RATE_29_97)
        {
            // ok
        }
        else if (frame_rate == FRAME_RATE_59_94)
        {
            // ok
        }
        else if (frame_rate == FRAME_RATE_60)
        {
            // ok
        }
        else
        {
            return false;
        }

        boolean succ = FAAManager.getInstance().setDefaultFrameRate(frame_rate);
        if (!succ) 
        {
            Logger2.error("setDefaultFrameRate() failed");
        }
        
        return true;
    }

    /**
     * Builds an independent copy. The timer is rebuilt from fresh Time objects with the same
     * nanoseconds, and the repeat array is cloned, so later changes to the source array do not
     * reach the copy. Rebuilding through getInstance cannot throw here, because the source timer
     * was itself made by getInstance and so has its start before its stop.
     */
    protected static AnimationParameters cloneAnimationParameters(
            AnimationParameters ap) {
        AnimationParameters anim_params = new AnimationParameters();

        anim_params.faaTimer = null;
        if (ap.faaTimer != null) {
            FrameAccurateAnimationTimer src_timer = ap.faaTimer;

            Time src_timer_start = src_timer.getStartTime();
            Time src_timer_end = src_timer.getStopTime();

            anim_params.faaTimer = FrameAccurateAnimationTimer.getInstance(
                    new Time(src_timer_start.getNanoseconds()), new Time(
                            src_timer_end.getNanoseconds()));
        }

        // boolean
        anim_params.lockedToVideo = ap.lockedToVideo;

        anim_params.repeatCount = null;
        if (ap.repeatCount != null) {
            anim_params.repeatCount = ap.repeatCount.clone();
        }

        anim_params.scaleFactor = ap.scaleFactor;

        anim_params.threadPriority = ap.threadPriority;

        return anim_params;
    }

    // constructor
    public FrameAccurateAnimation() {
        // Taken from the xlet that is current when the animation is constructed, tying the
        // animation to that context's registry.
        context = MainXletContext.current();
        debugEnabled = DebugConfig.isMouseEventsEnabled();
    }

    /**
     * Synchronized and guarded by m_destroyed, so a second call does nothing. The flag is set
     * before destroyImp runs, and context is cleared only after unregistering.
     */
    public synchronized void destroy() {
        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Is destroyed = ").append(m_destroyed);
        }

        if (!m_destroyed) {
            m_destroyed = true;
            destroyImp();
            context.getAnimationRegistry().unregister(this);
            context = null;
        }
    }

    /**
     * Package-private cleanup hook for subclasses, run at most once from destroy.
     */
    abstract void destroyImp();

    public long getCompletedFrameCount() {
        // Fails the assertion after destroy; before an id exists, it reports 0 frames.
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        if (m_id == -1) {
            return 0;
        }

        long result = FAAManager.getInstance().getCompletedFrameCount(m_id);

        if (debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("result = ").append(result);
        }

        return result;
    }

    public float getFrameRate() {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        if (m_id == -1) {
            return 0;
        }

        // Without a started player, the default rate is used instead of the video's rate.
        Player player = findPlayer();

        if (player == null) {
            float result = FrameAccurateAnimation.getDefaultFrameRate();
            
            if(debugEnabled) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("player is null, result default rate = ");
                buffer.append(result);
            }
            
            return result;
        }

        // Maps the helper's code to a rate; for example, code 4 gives 29.97. Codes not listed,
        // such as 5, fall through to the default rate.
        int tmp_frame_rate = BDJTitleInfoHelper.getPrimaryVideoFrameRate();

        switch (tmp_frame_rate) {
        case 1: {
            return FrameAccurateAnimation.FRAME_RATE_23_976;
        }
        case 2: {
            return FrameAccurateAnimation.FRAME_RATE_24;
        }
        case 3: {
            return FrameAccurateAnimation.FRAME_RATE_25;
        }
        case 4: {
            return FrameAccurateAnimation.FRAME_RATE_29_97;
        }
        case 6: {
            return FrameAccurateAnimation.FRAME_RATE_50;
        }
        case 7: {
            return FrameAccurateAnimation.FRAME_RATE_59_94;
        }
        }

        float result = FrameAccurateAnimation.getDefaultFrameRate();
        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Unknown rate, result default rate = ");
            buffer.append(result);
        }
        return result;
    }

    public Graphics getGraphics() {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");
        return super.getGraphics();
    }

    public int[] getRepeatCounts() throws CloneNotSupportedException {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        // Null when no manager entry exists or when no repeat counts were set.
        if ((m_id == -1) || (m_params.repeatCount == null)) {
            return null;
        }

        // Returns a clone, so callers cannot change the stored counts.
        int[] result = m_params.repeatCount.clone();

        if (debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            for (int len = 0; len < result.length; len++) {
                buffer.append("Result<").append(len).append(">:").append(
                        result[len]);
            }
        }

        return result;
    }

    public int getThreadPriority() {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        if (m_id == -1) {
            return 0;
        }

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Result = ").append(m_cachedThreadPriority);
        }

        return m_cachedThreadPriority;
    }

    /**
     * Unlike the other getters, this only logs after destroy and then still answers from the id.
     */
    public synchronized boolean isAnimated() {
        if (m_destroyed) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("the FAA is already destroyed: ").append(m_id);

            Logger2.error(buffer.toString());
        }

        if (m_id == -1) {
            return false;
        }

        // A true result needs the manager to report the id as animated. If the animation is
        // neither locked to video nor timed, that is enough; otherwise a started player must also
        // exist.
        boolean result = FAAManager.getInstance().isAnimated(this.m_id);
        if (!result) {
            return false;
        }

        if (!this.m_params.lockedToVideo && this.m_params.faaTimer == null) {
            return true;
        }

        Player player = findPlayer();
        if (player == null) {
            return false;
        }
        return true;
    }

    public void paint(Graphics graphics) {
        if (m_destroyed || (-1 == m_id)) {
            return;
        }
    }

    /**
     * Stores the new timer in m_params and passes its window in nanoseconds to the manager. A null
     * timer clears the window by sending 0 and 0.
     */
    public synchronized void resetStartStopTime(FrameAccurateAnimationTimer timer) {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        // Here, missing registration is treated as a caller error, unlike in the getters, which
        // return a default.
        if (m_id == -1) {
            Assert.assertTrue(false);
            return;
        }

        this.m_params.faaTimer = timer;

        long startNanos;
        long endNanos;

        if (timer == null) {
            startNanos = 0;
            endNanos = 0;
        } else {
            Time startTime = timer.getStartTime();
            startNanos = startTime.getNanoseconds();
            Time endTime = timer.getStopTime();
            endNanos = endTime.getNanoseconds();
        }

        boolean succ = FAAManager.getInstance().setStartStopTime(this.m_id,
                startNanos, endNanos);
        if (!succ) {
            Logger2.error("FAAManager.setStartStopTime() failed");
        }

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("NewStartTime:").append(timer);
        }
    }

    /**
     * Keeps the AWT bounds and the manager's copy in step; the manager is called with whatever
     * m_id holds, including -1.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        FAAManager.getInstance().setBounds(this.m_id, x, y, width, height);

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("x = ").append(x).append(", y = ").append(y);
            buffer.append(", width = ").append(width);
            buffer.append(", height = ").append(height);
        }
    }

    /**
     * Same pairing as setBounds, for position only.
     */
    public void setLocation(int x, int y) {
        super.setLocation(x, y);

        FAAManager.getInstance().setFaaPosition(this.m_id, x, y);

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("x = ").append(x).append(", y = ").append(y);
        }
    }

    public void setThreadPriority(int threadPriority) {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        if (m_id == -1) {
            return;
        }

        // Accepts Thread.MIN_PRIORITY to MAX_PRIORITY (1-10), and the value is only cached.
        // Anything outside that range, such as 0 or 11, trips the assertion and leaves the cached
        // value unchanged.
        if ((threadPriority >= 1) && (threadPriority <= 10)) {
            this.m_cachedThreadPriority = threadPriority;

            if(debugEnabled) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("priority = ").append(threadPriority);
            }
            return;
        }

        Assert.assertTrue(false);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append(getClass().getName()).append("[m_id=");
        result.append(m_id).append(", m_size=");
        result.append(m_size).append(", m_params=");
        result.append(m_params).append("]");

        return result.toString();
    }

    /**
     * Synchronized, so the destroyed check and startImp run under the same lock as stop and
     * destroy.
     */
    public synchronized void start() 
    {
        Assert.assertTrueMessage(!m_destroyed, "the FAA is already destroyed");

        startImp();
    }

    protected void startImp() {
        if (m_id == -1) {
            return;
        }

        // With a timer, starting waits for a started player whose media time lies inside the
        // window, bounds included. For example, with a window of 1 s to 5 s and a media time of 6
        // s, the method returns without starting. Without a timer, the manager is asked directly.
        if (null != m_params.faaTimer) {
            Player player = findPlayer();

            if (null == player) {
                return;
            }

            boolean should_skip = false;
            long media_time = player.getMediaNanoseconds();
            FrameAccurateAnimationTimer timer = m_params.faaTimer;

            if ((media_time < timer.getStartTime().getNanoseconds())
                    || (media_time > timer.getStopTime().getNanoseconds())) {
                should_skip = true;
            }

            if (should_skip) {
                return;
            }
        }

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Try to start FAA, id = ").append(m_id);
        }
        
        // The manager's answer is checked by assertion rather than returned.
        boolean succ = FAAManager.getInstance().startFaa(this.m_id);
        Assert.assertTrue(succ);
    }

    public synchronized void stop() 
    {
        // After destroy, this logs and returns instead of asserting as start does.
        if (m_destroyed) {
            Logger2.error("warning : the FAA object has been destroyed");
            return;
        }

        if (m_id == -1) {
            return;
        }

        if(debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Try to stop FAA, id = ").append(m_id);
        }

        boolean succ = FAAManager.getInstance().stopFaa(m_id);
        Assert.assertTrue(succ);
    }

    /**
     * Looks only at the first player that PlayerManager lists for argument 1, and returns it only
     * while its state is Controller.Started. A null or empty list, or any other state, gives null.
     */
    private static Player findPlayer() {
        BasePlayer[] players = PlayerManager.getInstance().getPlayers(1);
        
        if ((null == players) || (players.length == 0)) {
            return null;
        }

        if (players[0].getState() != Controller.Started) {
            return null;
        }

        return players[0];
    }
}
