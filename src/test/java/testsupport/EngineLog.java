/*
 * Reads the engine's log file, named by the BDJ_ENGINE_LOG environment variable, by byte offset. A
 * test takes a mark before acting, then reads or waits for what was appended after it.
 */
package testsupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/** The stand-in engine's log (one line per native call): what was written after a mark. */
public final class EngineLog {
	private static File file() {
		return new File(System.getenv("BDJ_ENGINE_LOG"));
	}

	/** The current end of the log. */
	public static long mark() {
		// The byte length of the file, used as an offset by since.
		return file().length();
	}

	/** The text written since the mark. */
	public static String since(long mark) throws Exception {
		RandomAccessFile f = new RandomAccessFile(file(), "r");
		try {
			// Math.max turns a log now shorter than the mark into an empty result instead of a
			// negative array size.
			byte[] b = new byte[(int) Math.max(0, f.length() - mark)];
			f.seek(mark);
			f.readFully(b);
			return new String(b, "UTF-8");
		} finally {
			f.close();
		}
	}

	/** Waits until the text written since the mark contains the given text. */
	public static void await(final long mark, final String text, long millis) throws Exception {
		// Rereads the tail after the mark on every poll of Platform.await, which retries every 20
		// ms.
		Platform.await(new Callable() {
			public Object call() throws Exception {
				return Boolean.valueOf(since(mark).contains(text));
			}
		}, millis);
	}
}
