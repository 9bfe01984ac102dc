/*
 * Lets an application draw each animation frame itself and hands the recorded drawing to
 * FAAManager frame by frame. getInstance validates the parameters and calls initialize, which
 * creates the offscreen frameImage and a native sync object. For each frame, startDrawing(n) waits
 * on FAAManager.waitSync and returns a Graphics2D. Every command drawn through it reaches
 * SFAAPushCommandHandler, which appends it to commandBuffer under commandLock. finishDrawing(n)
 * must follow with the same n; it submits the buffered commands and empties the buffer. Frame
 * numbers must strictly increase, and setBounds rebuilds the native object whenever the bounds
 * change.
 */
package org.bluray.ui;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.FAAManager;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import java.awt.BDJBackdoor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.media.Time;

public class SyncFrameAccurateAnimation extends FrameAccurateAnimation {
    private final boolean loggingEnabled;

    /**
     * Commands recorded for the open frame; only the first commandCount entries are valid, and the
     * array grows by doubling and is reused across frames.
     */
    private int[] commandBuffer = new int[256];

    /**
     * Guards commandBuffer and commandCount between pushCommand appending and finishDrawing
     * submitting.
     */
    private Object commandLock = new Object();

    private int commandCount;

    /**
     * Frame number finishDrawing must receive; -1 means no frame is open. startDrawing sets it and
     * finishDrawing clears it.
     */
    private long frameToWait = -1;

    private Image frameImage;

    /**
     * startDrawing rejects any number not greater than both this and lastStartedFrame, so frame
     * numbers strictly increase.
     */
    private long lastFinishedFrame = -1;

    private long lastStartedFrame = -1;

    private int frameCount;

    public static SyncFrameAccurateAnimation getInstance(Dimension size, int frameCount, AnimationParameters params)
                        throws NullPointerException, IllegalArgumentException {
        if (frameCount <= 0) {
            throw new IllegalArgumentException("Wrong Frame count");
        }
        if (params == null) {
            throw new NullPointerException("AnimationParameters params == null");
        }
        if (params.repeatCount != null) {
            if (params.repeatCount.length == 0) {
                throw new IllegalArgumentException(
                            "length of repeatCount should not be 0 for SyncFrameAccurateAnimation");
            }
            // Tracks the largest entry so that an all-zero array is rejected: {0, 2, 0} passes,
            // {0, 0} throws.
            int maxValue = 0;

            for (int i = 0; i < params.repeatCount.length; i++) {
                int j;
                if ((j = params.repeatCount[i]) < 0) {
                    throw new IllegalArgumentException("value in param.repeatCount[] < 0!!");
                }
                if (maxValue < j) {
                    maxValue = j;
                }
            }
            if (maxValue == 0) {
                throw new IllegalArgumentException("all value in param.repeatCount[] == 0!!");
            }
        }
        if (params.lockedToVideo) {
            throw new IllegalArgumentException("lockedToVideo can not be set to true for SyncFrameAccurateAnimation");
        }

        if (params.scaleFactor != 1) {
            throw new IllegalArgumentException("unsupported scaleFactor");
        }

        if (params.threadPriority < java.lang.Thread.MIN_PRIORITY
                    || params.threadPriority > java.lang.Thread.MAX_PRIORITY) {
            throw new IllegalArgumentException("Invalid ThreadPriority!!");
        }

        SyncFrameAccurateAnimation result = new SyncFrameAccurateAnimation();
        MainXletContext ctx = MainXletContext.current();
        ctx.getAnimationRegistry().register(result);
        result.setSize(size.width, size.height);
        // initialize needs m_id still at -1, which holds for a fresh instance, and stores the
        // native id in m_id.
        result.initialize(frameCount, size.width, size.height);
        result.m_size = size;
        result.frameCount = frameCount;
        result.m_params = cloneAnimationParameters(params);
        result.m_cachedThreadPriority = params.threadPriority;

        // The native object always receives a repeat count.
        if (params.repeatCount != null) {
            FAAManager.getInstance().setRepeatCount(result.m_id, result.m_params.repeatCount);
        } else {
            /* without a repeatCount every frame is repeated once */
            FAAManager.getInstance().setRepeatCount(result.m_id, new int[] { 1 });
        }

        if (result.m_params.faaTimer != null) {
            result.resetStartStopTime(result.m_params.faaTimer);
        }

        return result;
    }

    private SyncFrameAccurateAnimation() {
        loggingEnabled = DebugConfig.isMouseEventsEnabled();
    }

    public boolean finishDrawing(long frameNumber) throws IllegalArgumentException {
        Assert.assertTrue(!m_destroyed);
        if (frameNumber != frameToWait) {
            throw new IllegalArgumentException("incorrect frameNumber: " + frameNumber + ", m_frameToWait: "
                        + frameToWait);
        }
        // Cleared before the next check, so a repeated call with the same number fails the match
        // above.
        frameToWait = -1;
        if (lastFinishedFrame >= frameNumber) {
            throw new IllegalArgumentException("wrong frame number: " + frameNumber);
        }
        lastFinishedFrame = frameNumber;

        // Frame bookkeeping is already updated, so the frame counts as finished even without a
        // native object.
        if (m_id == -1) {
            return false;
        }
        /* push the buffered commands to FAA */
        if (loggingEnabled) {
            String tmp = "finishDrawing commandBufferSize: " + commandCount + ", commands: ";
            for (int i = 0; i < commandCount; i++) {
                tmp += commandBuffer[i] + ", ";
            }
        }
        boolean result;
        // Submission and reset happen under one lock so a concurrent pushCommand cannot append
        // between them; the next frame starts empty.
        synchronized (commandLock) {
            result = FAAManager.getInstance().setNextCommandBuffer(m_id, commandBuffer, commandCount);
            commandCount = 0;
        }
        if (loggingEnabled) {
            String msg = "frameNumber = " + frameNumber + ", result = " + result;
        }
        Thread.yield();
        return result;
    }

    public boolean finishDrawing(long frameNumber, Rectangle[] updateArea) throws IllegalArgumentException {
        // updateArea is only logged; the result is the one-argument result.
        boolean result = finishDrawing(frameNumber);
        if (loggingEnabled) {
            for (int i = 0; i < updateArea.length; i++) {
                String msg = "UpdateArea<" + i + ">:" + updateArea[i];
            }
            String msg = "frameNumber:" + frameNumber + ", result = " + result;
        }
        return result;
    }

    public Time getAnimationFrameTime(long frameNumber) throws IllegalStateException {
        Assert.assertTrue(!m_destroyed);
        if (m_id == -1) {
            return null;
        }
        if (!isAnimated())
            throw new IllegalStateException("getAnimationFrameTime() called when the animation is not started");

        if (m_params.faaTimer == null)
            throw new IllegalStateException(
                        "getAnimationFrameTime() called when the animation does not have a valid start time");

        // The per-frame duration is a float division truncated to whole nanoseconds. At 24 frames
        // per second that is about 41.67 ms, so frame 48 lands about 2 s after the timer's start
        // time.
        long nanosSinceStartTime = (long) (1000000000.0f / getFrameRate()) * frameNumber;
        long result = m_params.faaTimer.getStartTime().getNanoseconds() + nanosSinceStartTime;

        if (loggingEnabled) {
            String msg = "result = " + result;
        }
        return new Time(result);
    }

    public void paint(Graphics g) {
        if ((m_destroyed == true) || (-1 == m_id)) {
            return;
        }

        if (!isAnimated())
            return;

        // Draws frameImage at its own size from the origin, and only while animated.
        if (frameImage != null) {
            int width = frameImage.getWidth(null);
            int height = frameImage.getHeight(null);
            g.drawImage(frameImage, 0, 0, width, height, 0, 0, width, height, null);
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        if (m_id != -1) {
            Rectangle old = getBounds();
            // Identical bounds or a missing native object skip the rebuild and only pass through
            // to super.setBounds.
            if (!old.equals(new Rectangle(x, y, width, height))) {
                destroyImp();
                // destroyImp marks the object destroyed and leaves m_id set, so both are reset
                // here; otherwise initialize's assertions fail.
                m_destroyed = false;
                m_id = -1;

                // Rebuilds at the new size with the stored frame count, then reapplies the repeat
                // count and timer, because the new native object has neither.
                initialize(frameCount, width, height);

                if (m_params.repeatCount != null) {
                    FAAManager.getInstance().setRepeatCount(m_id, m_params.repeatCount);
                } else {
                    /* without a repeatCount every frame is repeated once */
                    FAAManager.getInstance().setRepeatCount(m_id, new int[] { 1 });
                }

                if (m_params.faaTimer != null) {
                    resetStartStopTime(m_params.faaTimer);
                }
            }
        }
        super.setBounds(x, y, width, height);
    }

    public Graphics2D startDrawing(long frameNumber) throws IllegalArgumentException {
        if (frameNumber < 0 || lastFinishedFrame >= frameNumber || lastStartedFrame >= frameNumber) {
            throw new IllegalArgumentException("wrong frame number");
        }
        Assert.assertTrue(!m_destroyed);
        lastStartedFrame = frameNumber;
        // The frame number is already recorded, so an unusable object still advances the sequence.
        if (m_id == -1 || frameImage == null) {
            return null;
        }
        int result;
        if ((result = FAAManager.getInstance().waitSync(m_id, (int) frameNumber)) == 0) {
            if (loggingEnabled) {
                String msg = "frameNumber = " + frameNumber + ", result = 0, return null";
            }
            // The frame stays open after a zero from waitSync, so finishDrawing with this number
            // is still accepted even though no Graphics2D was returned.
            frameToWait = frameNumber;
            return null;
        }
        if (loggingEnabled) {
            String msg = "frameNumber = " + frameNumber + ", result = " + result;
        }
        frameToWait = frameNumber;

        // The graphics draws into frameImage and forwards each command to the handler; clearing
        // first makes every frame start blank.
        Graphics2D g2d = (Graphics2D) BDJBackdoor.createSFAAGraphics(frameImage, new SFAAPushCommandHandler());
        g2d.clearRect(0, 0, frameImage.getWidth(null), frameImage.getHeight(null));
        return g2d;
    }

    private void initialize(int frameCount, int width, int height) {
        Assert.assertTrue(!m_destroyed);
        // The image is created before the initialization check, so a repeated call still replaces
        // frameImage.
        frameImage = BDJBackdoor.createDynamicImage(width, height);
        int imgId = BDJBackdoor.getImageID(frameImage);
        if (m_id != -1) {
            Assert.assertTrueMessage(false, "SyncFrameAccurateAnimation already initialized");
            return;
        }
        // The native object holds at most 10 frames; a request for 25 creates 10, while the
        // frameCount field keeps 25 for later rebuilds.
        if (frameCount > 10)
            frameCount = 10;
        m_id = FAAManager.getInstance().createSyncObject(imgId, frameCount, width, height);
    }

    protected void destroyImp() {
        // Failures are logged, not thrown, and m_id keeps its value; setBounds resets it.
        try {
            if (-1 != m_id) {
                boolean result = FAAManager.getInstance().destroyObject(m_id);
                if (!result)
                    Logger2.error("destroyFAAObject failed, id: " + m_id);
            }
            m_destroyed = true;
        } catch (Exception e) {
            String msg = "Exception message = " + e.getMessage();
            Logger2.printStackTrace(e.getStackTrace());
        }
    }

    /**
     * Receives command batches from the graphics returned by startDrawing and appends them to
     * commandBuffer for the next finishDrawing.
     */
    class SFAAPushCommandHandler implements DxHelper.CommandSink {
        public void pushCommand(int newCommands[]) {
            if (loggingEnabled) {
                String tmp = "SFAAPushCommandHandler newCommands: " + newCommands.length + ", commands: ";
                for (int i = 0; i < newCommands.length; i++) {
                    tmp += newCommands[i] + ", ";
                }
            }
            // Each batch is expected to be shorter than 256 entries.
            Assert.assertTrueMessage(newCommands.length < 256, "newCommand length is too long");

            // copy the commands into the buffer
            synchronized (commandLock) {
                int newCommandsLength = commandCount + newCommands.length;
                // Grows to double the length, or to the exact need if that is larger. With 256
                // slots and 240 used, a 30-command batch needs 270, so the buffer becomes 512.
                if (newCommandsLength > commandBuffer.length) {
                    int newLength = (commandBuffer.length << 1);
                    if (newCommandsLength > newLength) {
                        newLength = newCommandsLength;
                    }
                    int[] tmp = new int[newLength];
                    System.arraycopy(commandBuffer, 0, tmp, 0, commandCount);
                    commandBuffer = tmp;
                }

                System.arraycopy(newCommands, 0, commandBuffer, commandCount, newCommands.length);
                commandCount += newCommands.length;
            }
        }
    }
}
