/*
 * Renders text through DVBTextLayoutManager into a DrawCapture, then checks the strings drawn with
 * their positions and the overflow a TextOverflowListener reports. Each render call adds a
 * listener that records the width and height flags into overflow, which starts null for each test
 * instance.
 */
package org.dvb.ui;

import static org.junit.Assert.*;

import java.awt.Font;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;
import org.junit.Test;

import testsupport.DrawCapture;
import testsupport.Platform;

/** Wrapping, line pitch and overflow of the DVB text layout (characters of a size-20 font are 10 wide). */
public class DVBTextLayoutManagerTest {
	final String[] overflow = new String[1];

	Object render(final DVBTextLayoutManager m, final String text, final int w, final int h) throws Exception {
		m.addTextOverflowListener(new TextOverflowListener() {
			public void notifyTextOverflow(String markedUpString, HVisible v, boolean width, boolean height) {
				overflow[0] = width + " " + height;
			}
		});
		return Platform.inXlet(new Callable() {
			public Object call() {
				HStaticText t = new HStaticText(text, 0, 0, w, h);
				t.setFont(new Font("SansSerif", Font.PLAIN, 20));
				t.setForeground(java.awt.Color.white);
				DrawCapture d = new DrawCapture(w, h);
				d.g.setFont(t.getFont());
				m.render(text, d.g, t, null);
				return d.strings();
			}
		});
	}

	@Test
	public void longLinesWrapAtTheLastSpaceThatFits() throws Exception {
		// At 10 per character, a 100-wide text holds 10 characters: aaaa bbbb is 9, and adding a
		// space and cccc would make 14, so the break comes at that space and the next line starts
		// 27 lower; the second case shows that the doubled space is consumed at the break.
		assertEquals(Arrays.asList(new String[] { "0,0:aaaa bbbb", "0,27:cccc" }), render(new DVBTextLayoutManager(), "aaaa bbbb cccc", 100, 60));
		assertEquals(Arrays.asList(new String[] { "0,0:aaaa bbbb", "0,27:cccc dd" }), render(new DVBTextLayoutManager(), "aaaa bbbb  cccc dd", 100, 60));
		assertNull(overflow[0]);
	}

	@Test
	public void linesBeyondTheHeightAreDroppedFromTheAlignedEnd() throws Exception {
		DVBTextLayoutManager m = new DVBTextLayoutManager();
		m.setVerticalAlign(DVBTextLayoutManager.VERTICAL_END_ALIGN);
		m.setHorizontalAlign(DVBTextLayoutManager.HORIZONTAL_END_ALIGN);
		// Only one line fits in a height of 30, so end alignment keeps the last line, cccc; its
		// width of 40 ends at the right edge, 100 - 40 = 60, and the listener reports height
		// overflow only.
		assertEquals(Arrays.asList(new String[] { "60,10:cccc" }), render(m, "aaaa bbbb cccc", 100, 30));
		assertEquals("false true", overflow[0]);
	}
}
