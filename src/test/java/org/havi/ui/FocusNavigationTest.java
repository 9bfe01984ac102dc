/*
 * Drives two HTextButton objects in the default HScene and records their focus and action
 * callbacks in the shared heard buffer. Keys reach the buttons either through engine key commands
 * sent with Platform.command or by handing events straight to the components. buttons builds the
 * pair, links A's down key to B and shows the scene, and every test removes the buttons in finally
 * so the next test starts from an empty scene. Waits poll heard or component state with timeouts
 * because key delivery is asynchronous. A separate test checks the remote's red key
 * representation.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import com.cyvotor.context.AppContext;
import com.event.UserInputDispatcher;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HKeyEvent;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;
import org.junit.Test;

import testsupport.Platform;

/** Remote keys move the focus between HAVi components and fire their actions. */
public class FocusNavigationTest {
	/**
	 * There is one buffer per test instance: action listeners write action plus the command, and
	 * B's focus listener writes gained and lost.
	 */
	final StringBuffer heard = new StringBuffer();

	/** The sample xlet focuses its own button when it starts: wait for that first. */
	static void sampleStarted() throws Exception {
		Platform.startTestXlet();
		// Polls for up to 10 s until the app state for 1,1 is no longer 2, so the sample's own
		// focus request does not race the test.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(AppContext.getInstance().getAppState(1, 1) != 2);
			}
		}, 10000);
	}

	static HTextButton[] buttons(final StringBuffer heard) throws Exception {
		return (HTextButton[]) Platform.inXlet(new Callable() {
			public Object call() {
				HScene s = HSceneFactory.getInstance().getDefaultHScene();
				HTextButton[] b = { new HTextButton("A", 500, 500, 100, 40), new HTextButton("B", 500, 600, 100, 40) };
				for (int i = 0; i < 2; i++) {
					s.add(b[i]);
					b[i].addHActionListener(new HActionListener() {
						public void actionPerformed(ActionEvent e) {
							heard.append("action ").append(e.getActionCommand()).append(';');
						}
					});
				}
				b[1].addHFocusListener(new HFocusListener() {
					public void focusGained(FocusEvent e) {
						heard.append("gained;");
					}

					public void focusLost(FocusEvent e) {
						heard.append("lost;");
					}
				});
				// Pressing down while A has focus moves the focus to B; no other moves are set.
				b[0].setMove(KeyEvent.VK_DOWN, b[1]);
				s.setVisible(true);
				return b;
			}
		});
	}

	/**
	 * Detaches each button from its parent so later tests start from a scene without them.
	 */
	static void remove(HTextButton[] b) {
		for (int i = 0; i < b.length; i++)
			b[i].getParent().remove(b[i]);
	}

	void awaitHeard(final String text) throws Exception {
		Platform.awaitContains(heard, text);
	}

	@Test
	public void theRedKeyIsShownByItsStringAndColour() {
		HEventRepresentation r = HRcCapabilities.getRepresentation(HRcEvent.VK_COLORED_KEY_0);
		// The red key is shown by both a string and a colour and has no symbol image.
		assertEquals(HEventRepresentation.ER_TYPE_STRING | HEventRepresentation.ER_TYPE_COLOR, r.getType());
		assertTrue(r.isSupported());
		assertEquals(Color.red, r.getColor());
		assertNull(r.getSymbol());
	}

	@Test
	public void anArrowKeyMovesTheFocusAndEnterFiresTheAction() throws Exception {
		sampleStarted();
		final HTextButton[] b = buttons(heard);
		try {
			Platform.inXlet(new Callable() {
				public Object call() {
					b[0].requestFocus();
					return null;
				}
			});
			assertSame(b[0], UserInputDispatcher.getFocusedComponent());
			// The key goes through the engine command path and the test requires 0 back; the focus
			// change arrives later, hence the waits that follow.
			assertEquals(0, Platform.command(11, "KEYDOWN", String.valueOf((char) KeyEvent.VK_DOWN), "0", "0"));
			awaitHeard("gained;");
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(b[1] == UserInputDispatcher.getFocusedComponent()
							&& b[1].getInteractionState() == HState.FOCUSED_STATE);
				}
			}, 5000);
			assertEquals(0, Platform.command(11, "KEYDOWN", String.valueOf((char) KeyEvent.VK_ENTER), "0", "0"));
			awaitHeard("action B;");
			// Enter acts on the focused B only, so A's listener must not have fired.
			assertFalse(heard.toString().contains("action A"));
		} finally {
			remove(b);
		}
	}

	@Test
	public void aDisabledComponentTakesNoKeys() throws Exception {
		final HTextButton[] b = buttons(heard);
		try {
			Platform.inXlet(new Callable() {
				public Object call() {
					b[0].setEnabled(false);
					// Disabled A ignores both keys sent straight to it, so B never gains focus and
					// no action is recorded.
					b[0].processHEvent(new HKeyEvent(b[0], KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
					b[0].processHEvent(new HKeyEvent(b[0], KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
					return null;
				}
			});
			assertEquals(HState.NORMAL_STATE, b[1].getInteractionState());
			assertEquals("", heard.toString());
		} finally {
			remove(b);
		}
	}

	@Test
	public void anActionListenerSeesTheActionedStateAndARemovedOneHearsNothing() throws Exception {
		final HTextButton[] b = buttons(heard);
		try {
			Object r = Platform.inXlet(new Callable() {
				public Object call() {
					final StringBuffer s = new StringBuffer();
					HActionListener l = new HActionListener() {
						public void actionPerformed(ActionEvent e) {
							s.append("removed;");
						}
					};
					b[0].addHActionListener(l);
					b[0].addHActionListener(new HActionListener() {
						public void actionPerformed(ActionEvent e) {
							s.append(b[0].getInteractionState()).append(';');
						}
					});
					// The removed listener is never called; the remaining one sees ACTIONED_STATE
					// during dispatch, and the state is back to NORMAL_STATE afterwards.
					b[0].removeHActionListener(l);
					b[0].setActionCommand("go");
					b[0].processHActionEvent(new HActionEvent(b[0], HActionEvent.ACTION_PERFORMED, "go"));
					return s.append(b[0].getInteractionState()).toString();
				}
			});
			assertEquals(HState.ACTIONED_STATE + ";" + HState.NORMAL_STATE, r);
			assertEquals("action go;", heard.toString());
		} finally {
			remove(b);
		}
	}

	/**
	 * Sends a full press, key down then key up, and each must return 0 from the engine.
	 */
	static void press(int key) {
		assertEquals(0, Platform.command(11, "KEYDOWN", String.valueOf((char) key), "0", "0"));
		assertEquals(0, Platform.command(11, "KEYUP", String.valueOf((char) key), "0", "0"));
	}

	/** The first press is made with shortcuts off, and its release turns them on (in key order). */
	@Test
	public void aSceneShortcutKeyActionsItsButtonOncePerPressWhileShortcutsAreEnabled() throws Exception {
		final HTextButton[] b = buttons(heard);
		try {
			Platform.inXlet(new Callable() {
				public Object call() {
					final HScene s = HSceneFactory.getInstance().getDefaultHScene();
					s.addShortcut(HRcEvent.VK_COLORED_KEY_1, b[1]);
					s.addShortcut(HRcEvent.VK_COLORED_KEY_0, b[0]);
					// Shortcuts start disabled; the release of the first press reaches A, which
					// has focus, and turns them on.
					s.enableShortcuts(false);
					b[0].addKeyListener(new KeyAdapter() {
						public void keyReleased(KeyEvent e) {
							s.enableShortcuts(true);
						}
					});
					b[0].requestFocus();
					return null;
				}
			});
			press(HRcEvent.VK_COLORED_KEY_1);
			press(HRcEvent.VK_COLORED_KEY_1);
			press(HRcEvent.VK_COLORED_KEY_0);
			awaitHeard("action A;");
			// The first KEY_1 press is ignored, the second actions B once and KEY_0 actions A,
			// giving B then A in press order.
			assertEquals("action B;action A;", heard.toString());
		} finally {
			remove(b);
		}
	}
}
