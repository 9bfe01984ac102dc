package org.bluray.ui;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.FAAManager;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import java.awt.BDJBackdoor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Frame-accurate animation over a fixed array of images. prepareImages() hands each frame to
 * FAAManager as a native image ID and must complete before start; otherwise startImp only logs an
 * error.
 */
public class ImageFrameAccurateAnimation extends FrameAccurateAnimation {
    /**
     * This constant identifies the repeating playback mode (default).
     * 
     * @see #getPlayMode()
     * @see #setPlayMode(int)
     */
    public static final int PLAY_REPEATING = 1;

    /**
     * This constant identifies the alternating playback mode.
     * 
     * @see #getPlayMode()
     * @see #setPlayMode(int)
     */
    public static final int PLAY_ALTERNATING = 2;

    /**
     * This constant identifies the play-once playback mode.
     * 
     * @see #getPlayMode()
     * @see #setPlayMode(int)
     */
    public static final int PLAY_ONCE = 3;

    private final boolean loggingEnabled;
    /* the array of images defining this animation. */
    private Image images[] = null;
    /* the array of scaled images defining this animation. */
    private Image scaledImages[] = null;
    /* a flag to mark that the images are ready to go */
    private boolean imagesPrepared = false;
    /* the size of the animation */
    private Dimension size = null;

    /**
     * All arguments are checked before any native object is created, so a rejected call leaves
     * nothing behind in FAAManager or in the xlet's animation registry.
     */
    public static ImageFrameAccurateAnimation getInstance(Image[] images, Dimension size,
            AnimationParameters params, int type) throws NullPointerException, IllegalArgumentException {
        if (images == null || size == null || params == null)
            throw new NullPointerException("null pointer in params to ImageFrameAccurateAnimation.getInstance()");

        if (images.length == 0)
            throw new IllegalArgumentException(
                    "zero image count in param to ImageFrameAccurateAnimation.getInstance()");

        // Only 1 and 2 pass here; prepareImages() and paint() choose between the original and the
        // doubled images on this value.
        if (params.scaleFactor != 1 && params.scaleFactor != 2)
            throw new IllegalArgumentException("the scaleFactor is neither 1 or 2");

        for (int i = 0; i < images.length; i++)
            if (images[i] == null)
                throw new NullPointerException(
                        "null pointer in images param to ImageFrameAccurateAnimation.getInstance()");

        // When repeatCount is given it needs exactly one non-negative entry per image, e.g. 4
        // images need a 4-entry array.
        if (params.repeatCount != null) {
            if (images.length != params.repeatCount.length)
                throw new IllegalArgumentException("images and params.repeatCount have differenct size");

            for (int i = 0; i < params.repeatCount.length; i++)
                if (params.repeatCount[i] < 0)
                    throw new IllegalArgumentException("params.repeatCount contains value less than zero");
        }

        if ((type != PLAY_REPEATING) && (type != PLAY_ALTERNATING) && (type != PLAY_ONCE))
            throw new IllegalArgumentException("unsupported playmode");
        if (params.threadPriority < java.lang.Thread.MIN_PRIORITY
                || params.threadPriority > java.lang.Thread.MAX_PRIORITY)
            throw new IllegalArgumentException("Invalid ThreadPriority!!");

        ImageFrameAccurateAnimation result = new ImageFrameAccurateAnimation();
        MainXletContext ctx = MainXletContext.current();
        ctx.getAnimationRegistry().register(result);
        result.setSize(size.width, size.height);
        // The array and the Dimension are cloned so the caller's later changes to them do not
        // alter this animation; the Image objects themselves are shared.
        result.images = images.clone();
        result.scaledImages = new Image[images.length];
        result.m_params = cloneAnimationParameters(params);
        result.size = (Dimension) size.clone();
        result.m_cachedThreadPriority = params.threadPriority;

        int w = result.size.width;
        int h = result.size.height;
        int count = images.length;

        // The native object is sized from the requested size, not from the images. m_id names it
        // in every later FAAManager call.
        result.m_id = FAAManager.getInstance().createImageObject(count, w, h, type, params.lockedToVideo);
        // The cloned parameters are passed, not the caller's array.
        if (params.repeatCount != null)
            FAAManager.getInstance().setRepeatCount(result.m_id, result.m_params.repeatCount);

        if (result.m_params.faaTimer != null)
            result.resetStartStopTime(result.m_params.faaTimer);
        return result;
    }

    private ImageFrameAccurateAnimation() {
        loggingEnabled = DebugConfig.isMouseEventsEnabled();
    }

    public AnimationParameters getAnimationParameters() {
        Assert.assertTrue(!m_destroyed);
        if (loggingEnabled) {
            String msg = "result = " + m_params;
        }
        return m_params;
    }

    /**
     * This method returns a copy of the images that define this animation.
     * Modifications of the elements of that copy will have no effect on the
     * images that define this animation.
     *
     * This method initially is not quite suited for use in FrameAccurateAnimations.
     * Accessing the pixel data from a returned image while this animation is running
     * may cause significant decoding. To avoid 'jerky' animations due to on-the-fly decoding
     * images can be decoded beforehand by invoking the MediaTracker's waitForAll() method
     * on the returned image copy array.
     *
     * @return a copy of the formal images that define this animation.
     */
    public Image[] getImages() {
        Assert.assertTrue(!m_destroyed);
        if (loggingEnabled) {
            String msg = "result = " + images;
        }
        // A new array is returned, so replacing its entries does not affect the animation.
        return images.clone();
    }

    /**
     * This method returns the current playback mode of the animation.
     * If the animation has not previously been started, then the mode
     * returned will be the mode as previously set by
     * <code>setPlayMode</code>,
     * or its initial mode if <code>setPlayMode</code> has not been
     * called before.
     *
     * @return the current playback mode.
     */
    public int getPlayMode() {
        Assert.assertTrue(!m_destroyed);
        int result = FAAManager.getInstance().getPlayMode(m_id);
        if (loggingEnabled) {
            String msg = "Mode = " + result;
        }
        return result;
    }

    /**
     * This method is used to get the current position of the animation, that is, the currently displayed image index
     *
     * @return the current image index.
     */
    public int getPosition() {
        Assert.assertTrue(!m_destroyed);
        int result = FAAManager.getInstance().getPosition(m_id);
        if (loggingEnabled) {
            String msg = "id = " + m_id + ", position = " + result;
        }
        return result;
    }

    /**
     * This method preloads images to memory.
     * This allows applications to avoid initial delays due to the loading of images or retrieving pixel data from the images.
     * All images specified by the application on getInstance() will be preloaded into memory prior to it returning.
     */
    public void prepareImages() {
        Assert.assertTrue(!m_destroyed);
        // The image count must equal the native buffer count fixed at creation; on a mismatch
        // nothing is prepared and imagesPrepared stays false.
        if (images.length != FAAManager.getInstance().getBufferCount(m_id)) {
            Assert.assertTrue(false);
            return;
        }
        if (loggingEnabled) {
            String msg = "id = " + m_id + ", start preparing images...";
        }
        // Waiting for every image to load lets getWidth/getHeight below report real sizes. Each
        // image uses its array index as tracker ID.
        MediaTracker tracker = new MediaTracker(this);
        for (int i = 0; i < images.length; i++)
            tracker.addImage(images[i], i);

        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }

        // Once loaded, the images are removed so the tracker keeps no references to them.
        for (int i = 0; i < images.length; i++) {
            tracker.removeImage(images[i], i);
        }

        // Entry i holds the native image ID for frame i, in the same order as images.
        int[] imageObjList = new int[images.length];

        // convert from Java image to native image and set buffer indices onto faa
        for (int i = 0; i < images.length; i++) {
            int w = images[i].getWidth(null);
            int h = images[i].getHeight(null);
            if (m_params.scaleFactor == 1) {
                imageObjList[i] = BDJBackdoor.getImageID(images[i]);
                // setSize runs once per image, so the component ends at the size of the last
                // image.
                setSize(w, h);
            } else if (m_params.scaleFactor == 2) {
                // Each frame is redrawn into a dynamic image of double width and height, e.g.
                // 100x50 becomes 200x100. paint() draws these copies when scaleFactor is 2.
                scaledImages[i] = BDJBackdoor.createDynamicImage(w * 2, h * 2);
                Graphics g = scaledImages[i].getGraphics();
                g.drawImage(images[i], 0, 0, w * 2, h * 2, 0, 0, w, h, null);
                g.dispose();
                imageObjList[i] = BDJBackdoor.getImageID(scaledImages[i]);
                setSize(w * 2, h * 2);
            } else
                Logger2.error("the scaleFactor is neither 1 or 2");
        }
        // The indices are handed over only after every frame is converted. imagesPrepared is set
        // after that, so startImp sees true only after a full run.
        FAAManager.getInstance().setImageIndices(m_id, imageObjList);
        imagesPrepared = true;
        if (loggingEnabled) {
            String msg = "id = " + m_id + ", end preparing images";
        }
    }

    /**
     * playMode = PLAY_REPEATING: This is the default playback mode. the current image is incremented and wraps back to the initial index of zero when the last image is played. 
     * playMode = PLAY_ALTERNATING: This is a variation on PLAY_REPEATING. Upon completion of the last image, the current image
     * is changed from normal to inverted order or vice versa. a playMode = PLAY_ONCE: This is like PLAY_REPEATING except that
     * animation proceeds only once and stops after the last image. The animation position will not wrap and does not continue,
     * if setPosition(int) is called after Animation has completed the last frame.
     */
    public void setPlayMode(int playMode) throws IllegalArgumentException {
        Assert.assertTrue(!m_destroyed);
        FAAManager.getInstance().setPlayMode(m_id, playMode);
        if (loggingEnabled) {
            String msg = "id = " + m_id + ", mode = " + playMode;
        }
    }

    /**
     * This method is used to set the current position of the animation, that is, the currently dipslayed image index
     *
     * @param position - the buffer index to be set
     */
    public void setPosition(int position) {
        // Out-of-range positions are clamped rather than rejected. With 5 images, -3 becomes 0 and
        // 9 becomes 4.
        Assert.assertTrue(!m_destroyed);
        // 'position' shall be with buffer index range: [0, images.length-1]
        if (position < 0)
            position = 0;
        else if (position >= images.length)
            position = (images.length - 1);
        FAAManager.getInstance().setPosition(m_id, position);
        if (loggingEnabled) {
            String msg = "id = " + m_id + ", position = " + position;
        }
    }

    /**
     * The native object is released first; the references are then dropped and m_destroyed makes
     * later calls assert and paint return early.
     */
    protected void destroyImp() {

        boolean result = FAAManager.getInstance().destroyObject(m_id);
        if (!result)
            Logger2.error("destroyFAAObject failed, id: " + m_id);

        images = null;
        scaledImages = null;
        m_destroyed = true;
    }

    protected void startImp() {
        if (!imagesPrepared)
            Logger2.error("imageFAA is not prepared");

        super.startImp();
    }

    public void paint(Graphics g) {
        // An m_id of -1 means no native object exists.
        if ((m_destroyed == true) || (-1 == m_id)) {
            return;
        }

        if (!isAnimated())
            return;

        // The position comes from FAAManager. A position outside the chosen array draws nothing.
        int pos = getPosition();
        Image image = null;

        if (m_params.scaleFactor == 1) {
            if (pos < 0 || pos >= images.length)
                image = null;
            else
                image = images[pos];
        } else {
            if (pos < 0 || pos >= scaledImages.length)
                image = null;
            else
                image = scaledImages[pos];
        }

        if (image != null) {
            // The image is drawn at its own size at the origin, with no further scaling.
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            g.drawImage(image, 0, 0, width, height, 0, 0, width, height, null);
        }
    }

}
