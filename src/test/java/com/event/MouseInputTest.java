/*
 * Tests that host pointer input, sent as command 11 with an action and x and y values, reaches the
 * AWT component under that point. The add helpers build a component inside the test xlet, put it
 * on the default HScene and show the scene. Listeners record what they hear in a shared buffer,
 * and awaitHeard waits until the expected text appears. After each test, the static
 * mouseListenerAdded flag in BDJCFacade is cleared so one test's listener cannot turn on mouse
 * input for later tests.
 */
package com.event;

import static org.junit.Assert.*;

import com.cl.bdj.main.BDJCFacade;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.havi.ui.HComponent;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HState;
import org.havi.ui.HTextButton;
import org.havi.ui.event.HActionListener;
import org.junit.After;
import org.junit.Test;

import testsupport.Platform;

/** Host pointer input (command 11) reaches the component under the point, once an app listens for the mouse. */
public class MouseInputTest {
	/**
	 * Appended to on the event thread and read on the test thread; a StringBuffer synchronizes
	 * each call.
	 */
	final StringBuffer heard = new StringBuffer();

	@After
	public void noMouseListener() throws Exception {
		// The field is static, so setBoolean is called with a null target.
		Field f = BDJCFacade.class.getDeclaredField("mouseListenerAdded");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	Component add(final Component c) throws Exception {
		// Wraps a component that has already been built, so it can use the same path as components
		// built inside the xlet.
		return add(new Callable() {
			public Object call() {
				return c;
			}
		});
	}

	/** Adds the component made in the test xlet to its scene. */
	Component add(final Callable make) throws Exception {
		return (Component) Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				// The component is created inside the xlet, so it belongs to the xlet's context.
				Component c = (Component) make.call();
				HScene s = HSceneFactory.getInstance().getDefaultHScene();
				s.add(c);
				s.setVisible(true);
				return c;
			}
		});
	}

	void awaitHeard(final String text) throws Exception {
		Platform.awaitContains(heard, text);
	}

	/** The HAVi component's addMouseListener lets mouse input in; a point off every scene is still not taken. */
	@Test
	public void aClickReachesTheComponentUnderThePoint() throws Exception {
		Component c = add(new HComponent() {
		});
		// The point 710,305 used below falls inside these bounds, at local coordinates 710-700 =
		// 10 and 305-300 = 5, which the listener prints as "10,5".
		c.setBounds(700, 300, 50, 20);
		c.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				heard.append("pressed ").append(e.getX()).append(',').append(e.getY()).append(';');
			}

			public void mouseReleased(MouseEvent e) {
				heard.append("released;");
			}

			public void mouseClicked(MouseEvent e) {
				heard.append("clicked ").append(e.getX()).append(',').append(e.getY()).append(';');
			}
		});
		try {
			// A result of -1 means the point 5000,10 was not taken, because it lies off every
			// scene; 0 means the point was delivered.
			assertEquals(-1, Platform.command(11, "MOUSE DOWN", "", "5000", "10"));
			assertEquals(0, Platform.command(11, "MOUSE DOWN", "", "710", "305"));
			assertEquals(0, Platform.command(11, "MOUSE UP", "", "710", "305"));
			awaitHeard("clicked 10,5;");
			// The exact string checks both the order (press, release, click) and that each event
			// was delivered only once.
			assertEquals("pressed 10,5;released;clicked 10,5;", heard.toString());
		} finally {
			// The component is removed from the shared default scene even on failure, so later
			// tests do not hit it.
			c.getParent().remove(c);
		}
	}

	/** A HAVi button an app listens on takes the focus and acts when clicked (InputEventRouter). */
	@Test
	public void aClickedButtonTakesTheFocusAndActs() throws Exception {
		final HTextButton b = (HTextButton) add(new Callable() {
			public Object call() {
				HTextButton b = new HTextButton("M", 700, 400, 60, 30);
				// An empty adapter is enough, because adding any mouse listener is what lets the
				// button receive pointer input.
				b.addMouseListener(new MouseAdapter() {
				});
				return b;
			}
		});
		b.addHActionListener(new HActionListener() {
			public void actionPerformed(ActionEvent e) {
				heard.append("action ").append(e.getActionCommand()).append(';');
			}
		});
		try {
			Platform.command(11, "MOUSE DOWN", "", "710", "405");
			Platform.command(11, "MOUSE UP", "", "710", "405");
			awaitHeard("action M;");
			// Focus may change after the action has been heard, so this waits up to 5000 ms for
			// the button to be both focused and in FOCUSED_STATE.
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(b == UserInputDispatcher.getFocusedComponent()
							&& b.getInteractionState() == HState.FOCUSED_STATE);
				}
			}, 5000);
		} finally {
			b.getParent().remove(b);
		}
	}
}
