/*
 * Routes user input into the HAVi scene tree. dispatchUserEvent turns a UserEvent into an
 * HKeyEvent for a given component; dispatchKey sends string-typed key input to EventManager, mouse
 * presses and releases to dispatchMouse, and anything else through the secondary queue, which ends
 * up in dispatchMouse too. dispatchMouse finds the visible HScene under a point and posts AWT
 * mouse events to that scene's xlet AWT event queue, so they are delivered on that queue's thread.
 * A static focused component is kept by setFocused, which also sends focus-lost and focus-gained
 * events.
 */
package com.event;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.main.BDRootScene;
import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.havi.ui.HComponent;
import org.havi.ui.HContainer;
import org.havi.ui.HNavigable;
import org.havi.ui.HPrivateInterface;
import org.havi.ui.HScene;
import org.havi.ui.HVisible;
import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HKeyEvent;

public final class UserInputDispatcher {

    /**
     * Obtains the sole instance of the UserInputDispatcher class.
     *
     * @return		The sole instance of the UserInputDispatcher class.
     */
    public static UserInputDispatcher getInstance() {
        // Lazily creates the single instance under instanceLock, so concurrent first callers share
        // one object.
        synchronized (instanceLock) {
            if (null == instance) {
                instance = new UserInputDispatcher();
            }
        }

        return instance;
    }

    private UserInputDispatcher() {
    }

    public static Component getFocusedComponent() {
        if (null == BDRootScene.getInstance()) {
            return null;
        }

        // When the root scene's focus owner differs from the tracked component, the root scene's
        // answer wins, null included.
        Component cFocus = BDRootScene.getInstance().getFocusOwner();
        if (cFocus != focused) {
            return cFocus;
        }

        if (null == focused) {
            return null;
        }

        // Reached only when the tracked component is also the root scene's focus owner.
        if ((false == (focused instanceof HNavigable))
                && (focused instanceof HVisible)) {
            throw new IllegalArgumentException(
                    "component does not have HNavigable interface");
        }

        return focused;
    }

    public final void dispatchUserEvent(Component component, UserEvent event) {
        // Only family 1 is handled; any other family fails the assertion and nothing is
        // dispatched.
        if (1 == event.getFamily()) {
            int type = event.getType();
            int code = event.getCode();
            char keychar = event.getKeyChar();
            HKeyEvent hkey;

            hkey = new HKeyEvent(component, type, event.getWhen(), event.getModifiers(), code, keychar);
            // HComponent and HContainer receive the key through processHEvent(), past AWT's
            // dispatch, so the root scene looks up the scene shortcuts here as AWT's dispatch
            // would have it do. Any other component goes through AWT dispatchEvent().
            if (component instanceof HComponent) {
                HComponent hc = (HComponent) component;
                BDRootScene.getInstance().eventDispatched(hkey);
                hc.processHEvent(hkey);
            } else if (component instanceof HContainer) {
                HContainer container = (HContainer) component;
                BDRootScene.getInstance().eventDispatched(hkey);
                container.processHEvent(hkey);
            } else {
                if (DebugConfig.isFullScreen()) {
                    new StringBuilder().append("processKeyEvent ").append(hkey).toString();
                }
                component.dispatchEvent(hkey);
                if (DebugConfig.isFullScreen()) {
                    new StringBuilder().append("processKeyEvent end, isConsumed: ").append(hkey.isConsumed()).toString();
                }
            }
        } else {
            Assert.assertTrueMessage(false, "unknown UserEvent family");
        }
    }

    /**
     * Returns 0 on success or hand-off and -1 when EventManager did not process a key. For key
     * events the first character of detail is passed, so an empty detail throws
     * StringIndexOutOfBoundsException.
     */
    public final int dispatchKey(String eventType, String detail, int code, int modifiers) {
        if (eventType.equals("KEYCHAR") || eventType.equals("KEYDOWN")
                || eventType.equals("KEYUP")) {
            boolean result = EventManager.getInstance().processKeyEvent(eventType, detail.charAt(0), code);
            return true == result ? 0 : -1;
        } else if (eventType.equals("MOUSE DOWN") || eventType.equals("MOUSE UP")) {
            // code and modifiers are passed on as the x and y coordinates.
            return dispatchMouse(eventType, code, modifiers);
        } else {
            // The queued object later calls dispatchMouse on the secondary queue's thread;
            // dispatchMouse returns 0 without doing anything for types other than MOUSE MOVE,
            // MOUSE DOWN and MOUSE UP.
            EventQueue.postToSecondaryQueue(new UserEventObject(eventType, detail, code, modifiers));
        }
        return 0;
    }

    /**
     * Returns 0 when the root scene does not exist yet, for unsupported types and after posting;
     * returns -1 when no visible scene contains the point.
     */
    public final int dispatchMouse(String eventType, int x, int y) {
        if (BDRootScene.isCreated()) {
            if (!eventType.equals("MOUSE MOVE") && !eventType.equals("MOUSE DOWN")
                    && !eventType.equals("MOUSE UP")) {
                return 0;
            }
            // The cast keeps only the low 32 bits of the current time, and that value is what the
            // events carry as their time.
            int time = (int) System.currentTimeMillis();
            HScene scene;
            BDRootScene rs = BDRootScene.getInstance();
            Component comps[] = rs.getComponents();
            int i = 0;
            scene = null;

            // find the scene we are in
            while (i < comps.length) {
                if (!(comps[i] instanceof HScene)) {
                    Logger2.error("component in root scene is not an HScene!!");
                } else {
                    HScene candidate = (HScene) comps[i];
                    if (candidate.isVisible()) {
                        int c_x = candidate.getX(),
                                c_y = candidate.getY(),
                                c_w = candidate.getWidth(),
                                c_h = candidate.getHeight();
                        // Edges count as inside: a scene at x 0 with width 100 accepts x from 0
                        // through 100. Scenes are tried in root scene component order, and the
                        // first match wins.
                        if (c_x <= x && c_y <= y && c_x + c_w >= x && c_y + c_h >= y) {
                            scene = candidate;
                            break;
                        }
                    }
                }
                i++;
            }
            if (scene == null)
                return -1;


            if (eventType.equals("MOUSE MOVE")) {
                // Events use the root scene as source and keep the root-scene coordinates
                // unchanged.
                dispatchMouseToScene(scene, new MouseEvent(BDRootScene.getInstance(), MouseEvent.MOUSE_MOVED, time, 0, x, y, 1, false));
                return 0;
            } else if (eventType.equals("MOUSE DOWN")) {
                // Presses and releases name button 1 (AWT rejects them without a button); the press
                // holds it down, so the release and the click go where the press went.
                dispatchMouseToScene(scene, new MouseEvent(BDRootScene.getInstance(), MouseEvent.MOUSE_PRESSED, time, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                return 0;
            } else if (eventType.equals("MOUSE UP")) {
                dispatchMouseToScene(scene, new MouseEvent(BDRootScene.getInstance(), MouseEvent.MOUSE_RELEASED, time, 0, x, y, 1, false, MouseEvent.BUTTON1));
                // The click is posted after the release, so it is handled after it.
                dispatchMouseToScene(scene, new MouseEvent(BDRootScene.getInstance(), MouseEvent.MOUSE_CLICKED, time, 0, x, y, 1, false));
                return 0;
            }
            return 0;
        }
        return 0;
    }

    /**
     * An HVisible that is not HNavigable is rejected; any other non-HNavigable component, null
     * included, is recorded silently with no focus events.
     */
    public static void setFocused(Component component) {
        if (!(component instanceof HNavigable)) {
            if (component instanceof HVisible) {
                throw new IllegalArgumentException("component does not have HNavigable interface");
            } else {
                if (focused != component) {
                    focused = component;
                }
            }
        } else {
            HNavigable cHNav = (HNavigable) component;
            if (focused != component) {
                Component oldFocus = focused;
                // With no previous focus, the new component stands in as the old one and receives
                // FOCUS_LOST just before its own FOCUS_GAINED.
                if (oldFocus == null) {
                    oldFocus = component;
                }
                // focused is updated before the events are delivered, so focus handlers already
                // see the new value.
                focused = component;
                HFocusEvent lostEvent = new HFocusEvent(oldFocus, HFocusEvent.FOCUS_LOST);
                HFocusEvent gainEvent = new HFocusEvent(component, HFocusEvent.FOCUS_GAINED);
                if (oldFocus instanceof HNavigable) {
                    HNavigable cHNavLost = (HNavigable) oldFocus;
                    cHNavLost.processHFocusEvent(lostEvent);
                }
                cHNav.processHFocusEvent(gainEvent);
            }
        }
    }

    /**
     * Posts instead of dispatching directly, so the event is handled on the AWT event queue of the
     * scene's own xlet context.
     */
    private static void dispatchMouseToScene(HScene hscene, MouseEvent mouseevent) {
        MainXletContext mainXletContext = HPrivateInterface.getHSceneXletContext(hscene);
        MouseEventObject bdjmouseeventobject = new MouseEventObject(hscene, mouseevent);
        mainXletContext.getAwtEventQueue().postEvent(bdjmouseeventobject);
    }

    private final static class MouseEventObject implements TrackedEvent {

        /**
         * Dispatches through the root scene; the scene given to the constructor is not kept.
         */
        public final void callEvent() {
            BDRootScene.getInstance().dispatchEvent(event);
        }

        @Override
        public final void release() {
            event = null;
        }

        public MouseEventObject(HScene hscene, MouseEvent mouseevent) {
            event = null;
            event = mouseevent;
        }

        private MouseEvent event;
    }

    /**
     * Inner class created by dispatchKey for input types it does not handle itself; when the
     * secondary queue runs it, it replays the stored values through dispatchMouse.
     */
    private final class UserEventObject implements LockWatcher {

        @Override
        public final void callEvent() {
            UserInputDispatcher.this.dispatchMouse(action, arg1, arg2);
        }

        @Override
        public final void release() {
            // Only action is cleared; the integer fields and detail remain.
            action = null;
        }

        @Override
        public final String toString() {
            String s1;
            if (!DebugConfig.isSafeMode()) {
                s1 = "";
            } else {
                String s =
                        (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("com.cl.bdj.event.EventManager$BDJUOEventObject( ").append(action).toString()).append(", ").toString()).append(detail).toString()).append(", ").toString()).append(arg1).toString()).append(", ").toString()).append(arg2).toString();
                s1 = (new StringBuilder()).append(s).append(" )").toString();
            }
            return s1;
        }

        private int arg1;
        private int arg2;
        private String action;
        private String detail;
        private final UserInputDispatcher outer;

        public UserEventObject(String s, String s1, int i, int j) {
            outer = UserInputDispatcher.this;
            action = null;
            action = s;
            detail = s1;
            arg1 = i;
            arg2 = j;
        }
    }

    private static Object instanceLock = new Object();
    private static UserInputDispatcher instance;
    /**
     * Static, so one tracked focus serves the whole process; it is written only by setFocused.
     */
    private static Component focused;
}
