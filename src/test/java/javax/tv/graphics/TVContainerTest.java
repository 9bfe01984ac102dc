/*
 * Covers TVContainer.getRootContainer, which inside an xlet gives the default HScene, and the ARGB
 * packing and range check of AlphaColor.
 */
package javax.tv.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.junit.Test;

import testsupport.Platform;
import testsupport.TestXlet;

/** Small javax.tv pieces. */
public class TVContainerTest {
	@Test
	public void anXletsRootContainerIsItsDefaultScene() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() {
				Object root = TVContainer.getRootContainer(TestXlet.context);
				assertTrue(root instanceof HScene);
				assertSame(HSceneFactory.getInstance().getDefaultHScene(), root);
				return null;
			}
		});
	}

	@Test
	public void alphaColorPacksArgbAndNamesComponentsOutOfRange() {
		AlphaColor c = new AlphaColor(255, 0, 0, 128);
		// Alpha 128 goes into the top byte as 0x80, above red 0xFF.
		assertEquals(0x80FF0000, c.getRGB());
		assertEquals(128, c.getAlpha());
		// With hasAlpha false the top byte is ignored and alpha reads as opaque 255.
		assertEquals(255, new AlphaColor(0x80FF0000, false).getAlpha());
		try {
			// 256 is one past the 0 to 255 range, and the message must end by naming the component
			// that was out of range.
			new AlphaColor(0, 0, 0, 256);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("range: Alpha"));
		}
	}
}
