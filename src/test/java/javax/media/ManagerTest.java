/*
 * Checks that Media.player throws NoPlayerException for an http wav source and for a disc sound
 * locator, one after the other.
 */
package javax.media;

import static org.junit.Assert.fail;

import org.junit.Test;

import testsupport.Media;

public class ManagerTest {
	@Test
	public void sourcesWithoutHandlerOrDurationGetNoPlayer() throws Exception {
		String[] urls = { "http://localhost/a.wav", "bd://SOUND:01" };
		for (int i = 0; i < urls.length; i++) {
			try {
				Media.player(urls[i], new Media.Events());
				// Naming the URL in fail() shows which source got a player it should not have.
				fail(urls[i]);
			} catch (NoPlayerException e) {
			}
		}
	}
}
