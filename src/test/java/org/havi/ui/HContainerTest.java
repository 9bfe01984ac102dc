/*
 * Checks HContainer z-order moves by listing the children, front first, as their indices in k.
 */
package org.havi.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.Arrays;

import org.junit.Test;

/** Z-order of a HAVi container's children (ContainerReorderer; index 0 is the front). */
public class HContainerTest {
	static String order(HContainer c, Component[] all) {
		StringBuffer b = new StringBuffer();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
			b.append(Arrays.asList(all).indexOf(cs[i]));
		return b.toString();
	}

	@Test
	public void childrenMoveAndInsertRelativeToEachOther() {
		HContainer c = new HContainer();
		Component[] k = { new HContainer(), new HContainer(), new HContainer(), new HContainer() };
		c.add(k[0]);
		c.add(k[1]);
		c.add(k[2]);
		// addBefore puts k3 directly in front of k1 and returns it; pushBehind then moves k0
		// behind k2, and popToFront brings k2 to the front.
		assertSame(k[3], c.addBefore(k[3], k[1]));
		assertEquals("0312", order(c, k));
		assertTrue(c.pushBehind(k[0], k[2]));
		assertEquals("3120", order(c, k));
		assertTrue(c.popToFront(k[2]));
		assertEquals("2310", order(c, k));
		// push on the back child and pop on the front one succeed without changing the order,
		// while a component not in the container gives null or false and leaves the order alone.
		assertTrue(c.push(k[0]));
		assertTrue(c.pop(k[2]));
		assertEquals("2310", order(c, k));
		assertNull(c.addAfter(k[1], new HContainer()));
		assertFalse(c.popInFrontOf(k[1], new HContainer()));
		assertEquals("2310", order(c, k));
	}
}
