/*
 * Builds a group of two toggle buttons in the test xlet and appends their states after each step
 * to one string, so a single assertion checks the whole sequence.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.havi.ui.event.HActionEvent;
import org.junit.Test;

import testsupport.Platform;

/** HToggleGroup: at most one button selected; with forced selection, always one. */
public class HToggleGroupTest {
	@Test
	public void selectingOneDeselectsTheOthersAndForcedSelectionKeepsOne() throws Exception {
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				HToggleGroup g = new HToggleGroup();
				HToggleButton a = new HToggleButton(null, true, g), b = new HToggleButton(null, false, g);
				StringBuffer s = new StringBuffer();
				// Selecting b deselects a and makes b current: "falsetrue".
				b.setSwitchableState(true);
				s.append(a.getSwitchableState()).append(g.getCurrent() == b);
				// An action on the selected b switches it off and leaves no current button:
				// "falsetrue".
				b.processHActionEvent(new HActionEvent(b, HActionEvent.ACTION_PERFORMED, null));
				s.append(' ').append(b.getSwitchableState()).append(g.getCurrent() == null);
				// Forcing selection while nothing is selected selects a again: "true".
				g.setForcedSelection(true);
				s.append(' ').append(a.getSwitchableState());
				// Under forced selection, deselecting the only selected button is refused:
				// "truefalse".
				a.setSwitchableState(false);
				s.append(' ').append(a.getSwitchableState()).append(b.getSwitchableState());
				return s.toString();
			}
		});
		assertEquals("falsetrue falsetrue true truefalse", r);
	}
}
