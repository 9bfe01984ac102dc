/*
 * Plays HSound clips from files and from bytes inside the test xlet and follows them through the
 * engine log. The slot named by pPlayInteractiveAudio is then used to end the clip through
 * Platform.command and to find the stop or the replay. Each test disposes its sound in finally.
 */
package org.havi.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import com.cl.bdj.helper.BDJVFSHelper;

import testsupport.EngineLog;
import testsupport.Media;
import testsupport.Platform;

public class HSoundTest {
	/** A 10 ms clip in the persistent storage root; the engine reads files as 48 kHz 16-bit stereo PCM. */
	static File clip() throws Exception {
		// 1920 bytes at 4 bytes per stereo 16-bit frame make 480 frames, which last 10 ms at 48
		// kHz. The file is deleted when the JVM exits.
		File f = new File(BDJVFSHelper.getInstance().getStorageRoot(2), "hsound-test.pcm");
		Files.write(f.toPath(), new byte[1920]);
		f.deleteOnExit();
		return f;
	}

	/** The audio slot of the first clip played after the mark. */
	static String slot(long m) throws Exception {
		EngineLog.await(m, "pPlayInteractiveAudio(slot ", 5000);
		String log = EngineLog.since(m);
		// 27 is the length of the searched prefix, so i points at the slot number, which runs up
		// to the next comma.
		int i = log.indexOf("pPlayInteractiveAudio(slot ") + 27;
		return log.substring(i, log.indexOf(',', i));
	}

	/**
	 * play and loop are called only after load succeeds. An IOException from load ends the call
	 * through inXlet.
	 */
	static void play(final HSound s, final String path, final boolean loop) throws Exception {
		Platform.inXlet(() -> {
			s.load(path);
			if (loop)
				s.loop();
			else
				s.play();
			return null;
		});
	}

	/** A relative name is a file of the xlet's directory (the test xlet's is /DOCR/unsigned/00000). */
	@Test
	public void aClipPlaysAndStopsAtItsEnd() throws Exception {
		// The xlet is started first so the file can be written into its directory before the sound
		// loads it.
		Platform.startTestXlet();
		File f = new File("/DOCR/unsigned/00000/hsound-test.pcm");
		Files.write(f.toPath(), new byte[1920]);
		final HSound s = new HSound();
		long m = EngineLog.mark();
		try {
			play(s, f.getName(), false);
			String n = slot(m);
			// The engine receives the absolute path, so the relative name was resolved against the
			// xlet's directory.
			assertTrue(EngineLog.since(m).contains("pPlayInteractiveAudio(slot " + n + ", " + f.getPath() + ") = 0"));
			// The command carries the slot number, and afterwards the engine must stop that slot.
			Platform.command(15, "20", n, "0");
			EngineLog.await(m, "pStopInteractiveAudio(slot " + n + ") = 0", 5000);
		} finally {
			Media.inXlet(() -> s.dispose());
		}
	}

	@Test
	public void aLoopStartsAgainAtTheEnd() throws Exception {
		final HSound s = new HSound();
		final long m = EngineLog.mark();
		try {
			play(s, clip().getPath(), true);
			final String n = slot(m);
			Platform.command(15, "20", n, "0");
			// split gives one piece more than there are matches. Three pieces mean the slot was
			// played twice since the mark: the first play and the restart.
			Platform.await(() -> Boolean.valueOf(EngineLog.since(m).split("pPlayInteractiveAudio\\(slot " + n).length == 3), 5000);
		} finally {
			Media.inXlet(() -> s.dispose());
		}
	}

	@Test
	public void soundDataPlaysFromItsBytes() throws Exception {
		final HSound s = new HSound();
		long m = EngineLog.mark();
		try {
			Platform.inXlet(() -> {
				// The 960 bytes last 5 ms in the clip format. The engine log reports their count
				// where a path would stand.
				s.set(new byte[960]);
				s.play();
				return null;
			});
			EngineLog.await(m, "pPlayInteractiveAudio(slot " + slot(m) + ", 960 bytes) = 0", 5000);
		} finally {
			Media.inXlet(() -> s.dispose());
		}
	}

	@Test
	public void aMissingFileCannotBeLoaded() throws Exception {
		Platform.inXlet(() -> {
			try {
				// fail() throws an AssertionError, which the IOException catch does not catch, so
				// the test fails if load returns normally.
				new HSound().load(new File(BDJVFSHelper.getInstance().getStorageRoot(2), "none.pcm").getPath());
				fail();
			} catch (IOException e) {
			}
			return null;
		});
	}
}
