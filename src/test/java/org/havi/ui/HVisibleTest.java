/*
 * Tests how HAVi text widgets and animations render. Draw calls are checked in two ways: through
 * the engine log for a widget shown in a scene, and through DrawCapture, whose strings() gives
 * "x,y:text" entries. The tests cover centring inside a border, font metrics, the content and
 * colour for each interaction state, the default layout's alignment and insets, and the number of
 * animation steps.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import java.awt.BDJBackdoor;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.DrawCapture;
import testsupport.EngineLog;
import testsupport.Platform;

/** HAVi widgets paint their content per state through their look (characters of a size-20 font are 10 wide). */
public class HVisibleTest {
	/**
	 * Shared plain SansSerif 20: "abc" measures 30 wide and 20 high in these tests.
	 */
	static final Font F20 = new Font("SansSerif", Font.PLAIN, 20);

	/**
	 * Exposes setInteractionState through a package-visible call, so the test can switch states
	 * directly.
	 */
	static class StateText extends HText {
		StateText(String normal, String focused) {
			super(normal, focused, 0, 0, 100, 30);
		}

		void state(int s) {
			setInteractionState(s);
		}
	}

	@Test
	public void aStaticTextInASceneIsDrawnCentredInsideItsBorder() throws Exception {
		long mark = EngineLog.mark();
		final HStaticText t = (HStaticText) Platform.inXlet(new Callable() {
			public Object call() {
				HStaticText t = new HStaticText("Hello", 100, 100, 200, 40);
				t.setFont(F20);
				HScene s = HSceneFactory.getInstance().getDefaultHScene();
				s.add(t);
				s.setVisible(true);
				s.repaint();
				return t;
			}
		});
		try {
			int id = BDJBackdoor.getImageID(((HScene) t.getParent()).getBuffer());
			// "Hello" is 50 wide, so centring it in 200 gives 100 + (200 - 50) / 2 = 175.
			EngineLog.await(mark, "drawString img " + id + " at 175,114 size 20 style 0 color #ff000000 font \"SansSerif\" text \"Hello\"", 5000);
			// The clip is the widget's bounds, -16777216 is 0xff000000 (opaque black), and the
			// filled rectangle is 2 pixels high at the top edge.
			assertTrue(EngineLog.since(mark).contains("fillRect " + id + " 100 100 300 140 -16777216 3 100 100 300 102)"));
			// The preferred size is the 50x20 text plus 4 in each dimension.
			assertEquals(new Dimension(54, 24), t.getPreferredSize());
		} finally {
			t.getParent().remove(t);
		}
	}

	@Test
	public void widgetsMeasureTextWithThePlatformMetrics() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				java.awt.FontMetrics m = new HStaticText("abc").getFontMetrics(F20);
				return m.stringWidth("abc") + " " + m.getHeight();
			}
		});
		assertEquals("30 20", r);
	}

	@Test
	public void eachStateDrawsItsOwnContentInItsOwnColour() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				StateText t = new StateText("normal", "focused");
				t.setFont(F20);
				t.setForeground(Color.white);
				t.setBordersEnabled(false);
				int[] states = { HState.NORMAL_STATE, HState.FOCUSED_STATE, HState.DISABLED_STATE };
				StringBuffer b = new StringBuffer();
				for (int i = 0; i < states.length; i++) {
					t.state(states[i]);
					DrawCapture d = new DrawCapture(100, 30);
					t.paint(d.g);
					int[] c = d.last();
					// Each entry records the first drawn string and the colour at index 6 of the
					// last captured call, in hex.
					b.append(d.strings().get(0)).append(' ').append(Integer.toHexString(c[6])).append(';');
				}
				return b.toString();
			}
		});
		// "normal" (60 wide) centres at 20 and "focused" (70 wide) at 15; the disabled state shows
		// the normal text in its own grey.
		assertEquals("20,9:normal ffffffff;15,9:focused ffb2b2b2;20,9:normal ffafafaf;", r);
	}

	@Test
	public void theDefaultLayoutPlacesLinesByAlignmentAndInsets() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				HStaticText t = new HStaticText("ab\ncd", 0, 0, 100, 60);
				t.setFont(F20);
				t.setForeground(Color.white);
				DrawCapture d = new DrawCapture(100, 60);
				Insets in = new Insets(1, 2, 3, 4);
				t.setHorizontalAlignment(HVisible.HALIGN_RIGHT);
				t.setVerticalAlignment(HVisible.VALIGN_BOTTOM);
				// Right alignment with a right inset of 4 puts the 20-wide lines at 100 - 4 - 20 =
				// 76, and bottom alignment puts them 16 lower than top alignment, since 60 - 1 - 3
				// - 40 = 16.
				new HDefaultTextLayoutManager().render("ab\ncd", d.g, t, in);
				t.setHorizontalAlignment(HVisible.HALIGN_LEFT);
				t.setVerticalAlignment(HVisible.VALIGN_TOP);
				new HDefaultTextLayoutManager().render("ab\ncd", d.g, t, in);
				return d.strings();
			}
		});
		assertEquals(Arrays.asList(new String[] { "76,21:ab", "76,41:cd", "2,5:ab", "2,25:cd" }), r);
	}

	@Test
	public void anAnimationPlaysAsManyTimesAsItsRepeatCount() throws Exception {
		final List positions = new Vector();
		final HStaticAnimation a = (HStaticAnimation) Platform.inXlet(new Callable() {
			public Object call() {
				Image frame = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
				HStaticAnimation a = new HStaticAnimation(new Image[] { frame, frame, frame }, 1, 1, 1) {
					public void setPosition(int position) {
						positions.add(new Integer(position));
						super.setPosition(position);
					}
				};
				// Anything recorded before start is dropped, so only positions set during playback
				// are counted.
				positions.clear();
				a.start();
				return a;
			}
		});
		// Wait up to three seconds for the animation to stop.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(!a.isAnimated());
			}
		}, 3000);
		// The three frames give the positions 1, 2 and then 0.
		assertEquals("[1, 2, 0]", positions.toString());
	}
}
