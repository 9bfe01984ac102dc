/*
 * Sends adjustment events to an HRangeValue in the default scene and checks its value, its range
 * changes and the events its listener hears.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.junit.Test;

import testsupport.Platform;

/** HRangeValue in a scene: adjustments move the value only in adjust mode, within the range, and are heard (AdjustmentController). */
public class HRangeValueTest {
	@Test
	public void adjustmentsStepWithinTheRangeOnlyInAdjustMode() throws Exception {
		final StringBuffer heard = new StringBuffer();
		Object r = Platform.inXlet(new Callable() {
			public Object call() {
				// The range runs from 0 to 10, starting at 5.
				HRangeValue v = new HRangeValue(HOrientable.ORIENT_LEFT_TO_RIGHT, 0, 10, 5, 0, 0, 100, 20);
				v.addAdjustmentListener(new HAdjustmentListener() {
					public void valueChanged(HAdjustmentEvent e) {
						heard.append(e.getID()).append(' ');
					}
				});
				HScene scene = HSceneFactory.getInstance().getDefaultHScene();
				scene.add(v);
				StringBuffer s = new StringBuffer();
				v.processHAdjustmentEvent(new HAdjustmentEvent(v, HAdjustmentEvent.ADJUST_MORE));
				s.append(v.getValue());
				v.setAdjustMode(true);
				v.processHAdjustmentEvent(new HAdjustmentEvent(v, HAdjustmentEvent.ADJUST_MORE));
				v.setBlockIncrement(3);
				v.processHAdjustmentEvent(new HAdjustmentEvent(v, HAdjustmentEvent.ADJUST_PAGE_MORE));
				// ADJUST_MORE before adjust mode leaves the value at 5; in adjust mode one step
				// gives 6 and a page of 3 gives 9, and the next page would reach 12 but stops at
				// 10.
				s.append(' ').append(v.getValue());
				v.processHAdjustmentEvent(new HAdjustmentEvent(v, HAdjustmentEvent.ADJUST_PAGE_MORE));
				s.append(' ').append(v.getValue());
				// A range with equal ends is refused and the maximum stays 10; shrinking to 0 to 8
				// is accepted and pulls the value down to 8.
				s.append(' ').append(v.setRange(5, 5)).append(v.getMaxValue());
				s.append(' ').append(v.setRange(0, 8)).append(v.getValue());
				scene.remove(v);
				return s.toString();
			}
		});
		assertEquals("5 9 10 false10 true8", r);
		// Three ids are heard, none for the event sent outside adjust mode; listener calls arrive
		// later, so the test polls.
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(heard.toString().equals("2002 2004 2004 "));
			}
		}, 5000);
	}
}
