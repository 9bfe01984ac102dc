/*
 * Routes one AWT event to the HAVi input interfaces that the target component implements, and
 * returns true when the event was handled. Key and mouse events are handled only for an enabled
 * component. Action events and HAVi focus events are passed on even when it is disabled, and plain
 * focus events are turned into HFocusEvents. The checks run in a fixed order and the first branch
 * that handles the event returns, so later interfaces never see it.
 */
package com.ralvavia;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.havi.ui.HActionInputPreferred;
import org.havi.ui.HActionable;
import org.havi.ui.HComponent;
import org.havi.ui.HKeyboardInputPreferred;
import org.havi.ui.HNavigable;
import org.havi.ui.HNavigationInputPreferred;
import org.havi.ui.HVisible;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HKeyEvent;

public final class InputEventRouter {

    /**
     * Only the component itself is examined; its parents are not searched. False is returned for
     * any event that no branch handles, such as a key typed into a component that does not accept
     * the character.
     */
    public final static boolean routeInputEvent(Component component, AWTEvent awtevent) {
        boolean flag2 = false;
        if(component.isEnabled()) {
            boolean flag = false;
            if(awtevent instanceof HKeyEvent) {
                HKeyEvent hkeyevent = (HKeyEvent)awtevent;
                // 一度だけ回るループ (break で抜ける)
                for(Component component1 = component; component1 != null; component1 = null) {
                    // On a key press, a navigable component whose getMove gives a target for the
                    // key code moves focus there and consumes the event, so neither action nor
                    // keyboard handling follows.
                    if(hkeyevent.getID() == KeyEvent.KEY_PRESSED) {
                        if(component1 instanceof HNavigable) {
                            HNavigable hnavigable = (HNavigable)component1;
                            HNavigable hnavigable1;
                            if((hnavigable1 = hnavigable.getMove(hkeyevent.getKeyCode())) != null) {
                                ((HComponent)hnavigable1).requestFocus();
                                flag = true;
                                break;
                            }
                        }
                        if(component1 instanceof HActionable) {
                            HActionable hactionable = (HActionable)component1;
                            // ENTER fires ACTION_PERFORMED but does not consume the key, so
                            // a keyboard-preferred component still receives it below.
                            if(hkeyevent.getKeyCode() == KeyEvent.VK_ENTER) {
                                hactionable.processHActionEvent(new HActionEvent(hactionable, ActionEvent.ACTION_PERFORMED, hactionable.getActionCommand()));
                            }
                        }
                    }
                    if(component1 instanceof HKeyboardInputPreferred) {
                        HKeyboardInputPreferred hkeyboardinputpreferred = (HKeyboardInputPreferred)component1;
                        // A typed character is passed on only if the component's input type
                        // accepts it. Example: with only the numeric bit set, typing 'a' fails
                        // both the digit test and the customized test, so the event falls through
                        // unhandled.
                        if(hkeyevent.getID() == KeyEvent.KEY_TYPED) {
                            char c = hkeyevent.getKeyChar();
                            boolean flag1 = false;
                            // The type bits are tried in the order below, and the first match
                            // accepts.
                            int i = hkeyboardinputpreferred.getType();
                            if((i & HKeyboardInputPreferred.INPUT_ANY) != 0 && Character.isDefined(c))
                                flag1 = true;
                            else
                            if((i & HKeyboardInputPreferred.INPUT_ALPHA) != 0 && Character.isLetter(c))
                                flag1 = true;
                            else
                            if((i & HKeyboardInputPreferred.INPUT_NUMERIC) != 0 && Character.isDigit(c))
                                flag1 = true;
                            else {
                                // The valid-input list is checked only when the customized bit is
                                // set and the list is non-null.
                                char ac[] = hkeyboardinputpreferred.getValidInput();
                                if((i & HKeyboardInputPreferred.INPUT_CUSTOMIZED) != 0 && ac != null) {
                                    for(int k = 0; k < ac.length; k++)
                                        if(ac[k] == c) {
                                            flag1 = true;
                                            break;
                                        }

                                }
                            }
                            if(flag1) {
                                hkeyboardinputpreferred.processHKeyEvent(hkeyevent);
                                flag = true;
                                break;
                            }
                        }
                        // A key press that reaches this point is always passed to a
                        // keyboard-preferred component and counts as handled.
                        if(hkeyevent.getID() == KeyEvent.KEY_PRESSED) {
                            hkeyboardinputpreferred.processHKeyEvent(hkeyevent);
                            flag = true;
                        }
                    }
                }

                if(flag)
                    return true;
            }
            if(awtevent instanceof MouseEvent) {
                MouseEvent mouseevent = (MouseEvent)awtevent;
                for(Component component2 = component; component2 != null; component2 = null) {
                    if(component2 instanceof HActionInputPreferred) {
                        HActionInputPreferred hactioninputpreferred = (HActionInputPreferred)component2;
                        // A click on an action-preferred component first takes focus if the
                        // component is also navigation-preferred, then fires ACTION_PERFORMED with
                        // its action command.
                        if(mouseevent.getID() == MouseEvent.MOUSE_CLICKED) {
                            if(component2 instanceof HNavigationInputPreferred)
                                ((Component)hactioninputpreferred).requestFocus();
                            hactioninputpreferred.processHActionEvent(new HActionEvent(hactioninputpreferred, ActionEvent.ACTION_PERFORMED, hactioninputpreferred.getActionCommand()));
                            flag = true;
                            break;
                        }
                    }
                    // A click on a component that is only navigation-preferred just takes focus.
                    if(component2 instanceof HNavigationInputPreferred && mouseevent.getID() == MouseEvent.MOUSE_CLICKED) {
                        component2.requestFocus();
                        flag = true;
                        break;
                    }
                    if(component2 instanceof HVisible)
                        ((HVisible)component2).getLook();
                }

                if(flag)
                    return true;
            }
        }
        // An AWT ActionEvent keeps its own ID in the HActionEvent rather than ACTION_PERFORMED.
        if(awtevent instanceof ActionEvent)
            if(component instanceof HActionInputPreferred) {
                HActionInputPreferred hactioninputpreferred1 = (HActionInputPreferred)component;
                hactioninputpreferred1.processHActionEvent(new HActionEvent(hactioninputpreferred1, awtevent.getID(), hactioninputpreferred1.getActionCommand()));
                return true;
            }
        // HFocusEvent is tested before the general FocusEvent branch because it is a FocusEvent
        // subclass and would otherwise be wrapped again; this branch also ignores the enabled
        // state.
        if(awtevent instanceof HFocusEvent)
            if(component instanceof HNavigationInputPreferred) {
                ((HNavigationInputPreferred)component).processHFocusEvent((HFocusEvent)awtevent);
                return true;
            }
        // A plain focus event is rebuilt as an HFocusEvent with the same source and ID, and only
        // for an enabled component.
        if(component.isEnabled() && awtevent instanceof FocusEvent && component instanceof HNavigationInputPreferred) {
            ((HNavigationInputPreferred)component).processHFocusEvent(new HFocusEvent((Component)awtevent.getSource(), awtevent.getID()));
            return true;
        } else {
            return flag2;
        }
    }

    /**
     * The private constructor leaves the static router as the only entry point.
     */
    private InputEventRouter() {
    }
}
