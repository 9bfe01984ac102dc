/*
 * Adds keyboard focus behaviour to HStaticAnimation by forwarding every navigation, sound and
 * listener call to a FocusNavigator it owns. Focus events pass through the navigator, which yields
 * a new interaction state. setInteractionState then rewinds the animation to its first frame and
 * restarts it if it was running. The default look is held in the looks registry of the current
 * MainXletContext, so each xlet context can have its own.
 */
package org.havi.ui;

import com.prinerex.Assert;
import com.ralvavia.FocusNavigator;
import com.cyvotor.context.MainXletContext;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HAnimation extends HStaticAnimation implements HNavigable {

    private FocusNavigator focusManager;   

    public static HAnimateLook getDefaultLook() {
    	MainXletContext main;
    	
    	main = MainXletContext.current();
        return main.looks.getAnimateFocusLook();
    }

    public static void setDefaultLook(HAnimateLook look) {
    	MainXletContext main;
    	
    	main = MainXletContext.current();
        main.looks.setAnimateFocusLook(look);
    }
    
    public HAnimation() {    	
        // Chains to the four-argument constructor with no images, which in turn reaches the
        // nine-argument constructor with zero position and size.
        this(null, 1, 1, -1);
    }

    public HAnimation(Image[] images, Image[] animateImages, int i, int j, int k) {
        this(images, animateImages, i, j, k, 0, 0, 0, 0);
    }

    public HAnimation(Image[] images, Image[] animateImages, int i, int j, int k, int l, int i1, int j1, int k1) {
    	super(images, i, j, k, l, i1, j1, k1);
        // A failed look assignment only reports through Assert; construction carries on with
        // whatever look the superclass set.
        try {
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
        	Assert.assertTrueMessage(false, "default look can't be set");
        }
        
        // Created after the superclass constructor returns, so every forwarding method below
        // depends on construction having completed.
        focusManager = new FocusNavigator(this);
        // The separate animateImages array is optional; when null, only the images passed to the
        // superclass are used.
        if (animateImages != null) {
            setAnimateContent(animateImages, (1 | 0x80));
        }
    }

    public HAnimation(Image[] images, int i, int j, int k) {
        this(images, null, i, j, k, 0, 0, 0, 0);
    }

    public HAnimation(Image[] images, int i, int j, int k, int l, int i1, int j1, int k1) {
        this(images, null, i, j, k, l, i1, j1, k1);
    }

    public void addHFocusListener(HFocusListener listener) {
        focusManager.addFocusListener(listener);
    }

    public HSound getGainFocusSound() {
        return focusManager.getFocusSound();
    }

    public HSound getLoseFocusSound() {
        return focusManager.getBlurSound();
    }

    public HNavigable getMove(int i) {
        return focusManager.getNavigable(i);
    }

    public int[] getNavigationKeys() {
        return focusManager.getNavigableKeys();
    }

    public boolean isSelected() {
    	return focusManager.hasComponentFocus();
    }

    /**
     * The navigator turns the event into an interaction state, and applying it restarts the
     * animation from frame 0 through setInteractionState.
     */
    public void processHFocusEvent(HFocusEvent event) {
        setInteractionState(focusManager.processFocusEvent(event));
    }

    public void removeHFocusListener(HFocusListener listener) {
        focusManager.removeFocusListener(listener);
    }

    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
        focusManager.setNavigables(up, down, left, right);
    }

    public void setGainFocusSound(HSound sound) {
        focusManager.setFocusSound(sound);
    }

    /**
     * Every state change, even to the same state, resets to frame 0. A running animation is
     * stopped and started again so playback begins from that frame.
     */
    public void setInteractionState(int i) {
        super.setInteractionState(i);
        super.setPosition(0);
        if (isAnimated()) {
            stop();
            start();
        }
    }

    public void setLoseFocusSound(HSound sound) {
        focusManager.setBlurSound(sound);
    }

    public void setMove(int i, HNavigable navigable) {
        focusManager.setNavigable(i, navigable);
    }

}
