/*
 * An adjustable range whose value is changed through an AdjustmentController. HRangeLook.hitTest
 * classifies mouse presses, and translateKeyEvent classifies key presses. Both end as
 * HAdjustmentEvents passed to processHAdjustmentEvent, which drops them while the component is
 * disabled and otherwise hands them to the controller. Adjust mode is the controller's active
 * flag, and a focus event that leaves the lowest interaction-state bit clear switches it off.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.ralvavia.AdjustmentController;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HKeyEvent;

public class HRangeValue 
extends HRange 
implements HAdjustmentValue {
    /**
     * This hides HRange.getDefaultLook rather than overriding it. The HRange constructor still
     * installs the focus look first, and this class's constructor then replaces it with the slider
     * look.
     */
    public static HRangeLook getDefaultLook() {
        MainXletContext context = MainXletContext.current();
        return context.looks.getSliderRangeLook();
    }

    public static void setDefaultLook(HRangeLook look) {
        MainXletContext context = MainXletContext.current();
        context.looks.setSliderRangeLook(look);
    }

    public HRangeValue() {
        this(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public HRangeValue(int x, int y, int width, int height) {
        this(x, y, width, height, 0, 0, 0, 0);
    }

    public HRangeValue(int x, int y, int width, int height, int minValue, int maxValue, int value, int orientation) {
        super(x, y, width, height, minValue, maxValue, value, orientation);
        try {
            setLook(getDefaultLook());
        } catch (HInvalidLookException e) {
            Assert.assertTrueMessage(false, "default look can't be set");
        }

        // Every adjustment accessor and event below delegates to this controller.
        adjustmentDelegate = new AdjustmentController(this);
    }
 

    /**  添加移动监听listener
     * @param listener HAdjustmentListener
     */
    public void addAdjustmentListener(HAdjustmentListener listener) {
        adjustmentDelegate.addAdjustmentListener(listener);
    }

    
    
    public HSound getAdjustmentSound() {
        return adjustmentDelegate.getSound();
    }

    
    public boolean getAdjustMode() {
        return adjustmentDelegate.isActive();
    }

    public int getBlockIncrement() {
        return adjustmentDelegate.getBlockStep();
    }

    public int getUnitIncrement() {
        return adjustmentDelegate.getUnitStep();
    }


    /**
     * Does nothing more after the superclass handling when the look is not an HRangeLook. Each
     * button or track zone sends event 2000 and then one step event. A press on the thumb (-6), or
     * any press with behavior 0 (-1), matches no case and sends nothing.
     */
    public void mousePressed(MouseEvent mouseevent) {
        super.mousePressed(mouseevent);
        Object obj = getLook();
        if (!(obj instanceof HRangeLook)) {
            return;
        }
        HRangeLook rangeLook = (HRangeLook) obj;

        int pos = rangeLook.hitTest(this, mouseevent.getPoint());

        switch (pos) {
        case -2:
        	//表示激活状态开始
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2000));
            //向最小方向移动一步
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2001));
            break;
        case -4:
        	//表示激活状态开始
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2000));
            //向最小方向按块移动
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2003));
            break;
        case -5:
        	//表示激活状态开始
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2000));
            //向最大方向按块移动
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2004));
            break;
        case -3:
        	//表示激活状态开始
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2000));
            //向最大方向移动一步
            processHAdjustmentEvent(new HAdjustmentEvent(this, 2002));
            break;

        }
    }

    /**  处理调节事件
     * @param hadjustmentevent HAdjustmentEvent
     */
    public void processHAdjustmentEvent(HAdjustmentEvent hadjustmentevent) {
        // Key and mouse handling both route through here, so a disabled component ignores every
        // adjustment source.
        if(!isEnabled()){
        	return;
        }
        AdjustmentController controller = adjustmentDelegate;
        controller.processEvent(hadjustmentevent);
    }

    public void processHFocusEvent(HFocusEvent focusEvent) {
        super.processHFocusEvent(focusEvent);
        // Adjust mode is only cleared, never set, by focus changes.
        if ((getInteractionState() & 1) == 0)
            setAdjustMode(false);
    }

    public void processHKeyEvent(HKeyEvent keyEvent) {
        // Only key presses adjust. Direction 0 sends 2002 (one step toward max) and 1 sends 2001
        // (toward min), while 2, 3 and unmapped keys send nothing. The key always goes on to the
        // superclass afterwards, so focus navigation still sees it.
        if (keyEvent.getID() == HKeyEvent.KEY_PRESSED) {
            switch (translateKeyEvent(keyEvent, this)) {
            case 0:
                processHAdjustmentEvent(new HAdjustmentEvent(this,
                        2002));
                break;

            case 1:
                processHAdjustmentEvent(new HAdjustmentEvent(this,
                        2001));
                break;
            }
        }
        super.processHKeyEvent(keyEvent);
    }

    /**
     * Maps the key code to a direction index for the given orientation;
     * keys without a mapping are returned unchanged.
     */
    private static int translateKeyEvent(KeyEvent keyEvent, HOrientable orientable) {
        // 0 means toward max and 1 toward min, relative to where each orientation puts its
        // minimum. In orientation 0 (min at the left), Right and Page Down give 0. Orientation 1
        // maps only the arrow keys, with Left giving 0. Orientation 2 gives 0 for Down and
        // orientation 3 gives 0 for Up. The cross-axis arrows return 2 and 3.
        int keyCode = keyEvent.getKeyCode();
        switch (orientable.getOrientation()) {
        case 0:
            switch (keyCode) {
            case KeyEvent.VK_PAGE_UP:
                return 1;
            case KeyEvent.VK_PAGE_DOWN:
                return 0;
            case KeyEvent.VK_LEFT:
                return 1;
            case KeyEvent.VK_UP:
                return 2;
            case KeyEvent.VK_RIGHT:
                return 0;
            case KeyEvent.VK_DOWN:
                return 3;
            default:
                return keyCode;
            }
        case 1:
            switch (keyCode) {
            case KeyEvent.VK_LEFT:
                return 0;
            case KeyEvent.VK_UP:
                return 2;
            case KeyEvent.VK_RIGHT:
                return 1;
            case KeyEvent.VK_DOWN:
                return 3;
            default:
                return keyCode;
            }
        case 2:
            switch (keyCode) {
            case KeyEvent.VK_PAGE_UP:
                return 1;
            case KeyEvent.VK_PAGE_DOWN:
                return 0;
            case KeyEvent.VK_LEFT:
                return 2;
            case KeyEvent.VK_UP:
                return 1;
            case KeyEvent.VK_RIGHT:
                return 3;
            case KeyEvent.VK_DOWN:
                return 0;
            default:
                return keyCode;
            }
        case 3:
            switch (keyCode) {
            case KeyEvent.VK_PAGE_UP:
                return 0;
            case KeyEvent.VK_PAGE_DOWN:
                return 1;
            case KeyEvent.VK_LEFT:
                return 2;
            case KeyEvent.VK_UP:
                return 0;
            case KeyEvent.VK_RIGHT:
                return 3;
            case KeyEvent.VK_DOWN:
                return 1;
            default:
                return keyCode;
            }
        default:
            return keyCode;
        }
    }

    /**  删除移动监听listener
     * @param listener HAdjustmentListener
     */
    public void removeAdjustmentListener(HAdjustmentListener listener) {
        adjustmentDelegate.removeAdjustmentListener(listener);
    }

    
    public void setAdjustmentSound(HSound hsound) {
        adjustmentDelegate.setSound(hsound);
    }

    public void setAdjustMode(boolean flag) {
        // An unchanged mode returns early, so the widget-changed notification fires only on a real
        // switch, and it carries the inverse of the new mode.
        if (flag == adjustmentDelegate.isActive()) {
            return;
        }
        adjustmentDelegate.setActive(flag);
        callWidgetChanged(7, new Boolean(!flag));
    }

    public void setBlockIncrement(int i1) {
        // Steps are stored in the controller, which applies them when block (2003/2004) or unit
        // (2001/2002) events arrive.
        adjustmentDelegate.setBlockStep(i1);
    }

    public void setUnitIncrement(int i1) {
        adjustmentDelegate.setUnitStep(i1);
    }

    private AdjustmentController adjustmentDelegate;

}
