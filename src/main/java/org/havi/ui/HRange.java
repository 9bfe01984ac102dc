/*
 * A navigable range built on HStaticRange. It installs the focus look stored in the current
 * MainXletContext and hands every HNavigable method to one FocusNavigator. Focus events go through
 * the navigator, which returns the new interaction state that processHFocusEvent then applies to
 * the component. Listeners, sounds and the per-key navigation targets are kept in the navigator
 * rather than in this class.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.ralvavia.FocusNavigator;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HRange extends HStaticRange implements HNavigable {
    /**
     * The default look lives in the MainXletContext current at call time, so each context keeps
     * its own default.
     */
    public static HRangeLook getDefaultLook() {
        MainXletContext context = MainXletContext.current();
        return context.looks.getRangeFocusLook();
    }

    /**
     * Changes the default only for the current context; ranges built afterwards in that context
     * pick it up, already built ones keep their look.
     */
    public static void setDefaultLook(HRangeLook look) {
        MainXletContext context = MainXletContext.current();
        context.looks.setRangeFocusLook(look);
    }

    public HRange() {
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public HRange(int x, int y, int width, int height) {
        this(x, y, width, height, 0, 0, 0, 0);
    }

    public HRange(int x, int y, int width, int height, int minValue,
            int maxValue, int value, int orientation) {
        super(x, y, width, height, minValue, maxValue, value, orientation);
        // A rejected look is reported through an assertion instead of being thrown, so
        // construction goes on to create the navigator.
        try {
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
            Assert.assertTrueMessage(false, "default look can't be set");
        }

        // Every focus and navigation method below goes through this delegate.
        navigationDelegate = new FocusNavigator(this);
    }


    /** 添加聚焦监听器
     * @param hfocuslistener HFocusListener
     */
    public void addHFocusListener(HFocusListener hfocuslistener) {
        navigationDelegate.addFocusListener(hfocuslistener);
    }

    
    public HSound getGainFocusSound() {
        return navigationDelegate.getFocusSound();
    }

    
    public HSound getLoseFocusSound() {
        return navigationDelegate.getBlurSound();
    }

    /** 根据方向键获取对应的导航component
     * @param i 方向键
     * @return HNavigable
     */
    public HNavigable getMove(int i) {
        return navigationDelegate.getNavigable(i);
    }

    public int[] getNavigationKeys() {
        return navigationDelegate.getNavigableKeys();
    }

    public boolean isSelected() {
        return navigationDelegate.hasComponentFocus();
    }

    /**  处理聚焦事件
     * @param focusevent HFocusEvent
     */
    public void processHFocusEvent(HFocusEvent focusevent) {
        // The navigator works out the new interaction state from the event, and the component's
        // state is updated from that result.
        int newState = navigationDelegate.processFocusEvent(focusevent);
        setInteractionState(newState);
    }

    public void removeHFocusListener(HFocusListener hfocuslistener) {
        navigationDelegate.removeFocusListener(hfocuslistener);
    }

    /**  设置导航参数
     * @param up HNavigable
     * @param down HNavigable
     * @param left HNavigable
     * @param right HNavigable
     */
    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
        navigationDelegate.setNavigables(up, down, left, right);
    }

    public void setGainFocusSound(HSound hsound) {
        navigationDelegate.setFocusSound(hsound);
    }

    public void setLoseFocusSound(HSound hsound) {
        navigationDelegate.setBlurSound(hsound);
    }

    /** 设置方向键对应的导航对象
     * @param i 导航键
     * @param hnavigable HNavigable
     */
    public void setMove(int i, HNavigable hnavigable) {
        navigationDelegate.setNavigable(i, hnavigable);
    }

    /**
     * Assigned once in the constructor and never replaced afterwards.
     */
    private FocusNavigator navigationDelegate;
}
