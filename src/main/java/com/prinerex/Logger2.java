/*
 * Writes trace lines to System.out, marked with the thread name, a short timestamp and the calling
 * location. Nothing is printed until setEnabled(true); the static block sets the minimum level and
 * whether the time is shown. Each message is formatted on the calling thread and then posted to
 * EventQueue's main queue as a LockWatcher, whose callEvent does the printing. Level methods pass
 * through log, which drops messages under minLevel; printStackTrace checks only enabled.
 */
package com.prinerex;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DebugConfig;
import com.event.EventQueue;
import com.event.LockWatcher;

public final class Logger2
{
    /**
     * Levels rise from debug to emergency; log drops any message whose level is below minLevel.
     */
    public static final int LEVEL_DEBUG = 0x00c8;
    public static final int LEVEL_WARNING = 0x012c;
    public static final int LEVEL_ERROR = 0x01f4;
    public static final int LEVEL_EMERGENCY = 0x03e8;

	/**
	 * Read without synchronization by every logging call.
	 */
	private static boolean enabled = false;
    private static int minLevel;
	// Whether we show the timestamp before each message
	private static boolean showTimestamp = true;

    // Avoid instantiation
	private Logger2()
	{
	}

	// Read the log filter and the logging settings
	static
	{
		final String filterString = CUtil.getRegistryString("LogFilter", "*");
		StringUtil.split(filterString, ';');

        // DebugConfig supplies the threshold compared against the levels above.
        minLevel = DebugConfig.getLogThreshold();
        showTimestamp = DebugConfig.isLogShowTime();
	}

	// Set whether debug trace output is enabled or not, by default it's off
	public static void setEnabled(boolean enabled)
	{
		Logger2.enabled = enabled;
	}

    public static void error(String s)
	{
        log(LEVEL_ERROR, "[ERROR!]"+s, 4);
    }

    public static void printStackTrace(final StackTraceElement[] ste)
    {
        // Unlike log, stack traces ignore minLevel and depend only on enabled.
        if (!enabled) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
		String timestampString;
        if (showTimestamp)
		{
			StringBuffer ts = new StringBuffer();
			ts.append(currentTime);
			ts.append(" ");

			// Keeps the last five digits plus the space, e.g. 1234567890123 gives "90123 ".
			timestampString = ts.substring(ts.length() - 6);
		}
		else
		{
			timestampString = "";
		}

        // Values are copied into fields so the posted callback prints what was true at call time,
        // including this thread's name.
        final LockWatcher cb = new LockWatcher()
        {
            private StackTraceElement[] elements;
            private String threadLabel;
            private String timestamp;

            {
                elements = ste;
                threadLabel = "[" + Thread.currentThread().getName() + "]";
                timestamp = timestampString;
            }

            public final void callEvent()
            {
                for(int i = 0; i < elements.length; ++i)
                {
                    // Each stack element goes on its own line, all with the same thread label and
                    // timestamp.
                    System.out.println(threadLabel + timestamp + elements[i].toString());
                }
            }

            public final void release()
            {
                // Dropping the array lets the stack elements be collected once the queue is done
                // with the callback.
                elements = null;
            }
        };

        EventQueue.postToMainQueue(cb);
    }

    public static void logWithLevel(int level, final String message)
	{
        // The level argument is not used; these messages are always logged at LEVEL_EMERGENCY.
        log(LEVEL_EMERGENCY, message, 4);
    }

    public static void debug(String s)
	{
        log(LEVEL_DEBUG, s, 4);
    }

    public static void warn(String s)
	{
        log(LEVEL_WARNING, "[WARNING]"+s, 4);
    }

    // Log a message at the given level together with the calling location; depth is not used
	private static void log(int level, final String message, final int depth/*unused*/)
	{
		if (!enabled || level < minLevel)
		{
			return;
		}

		// Extract the current thread name
		final String threadName = "[" + Thread.currentThread().getName() + "]";

		// Get the last digits of the current time in milliseconds
		final long currentTime = System.currentTimeMillis();
		String timestampString;

		if (showTimestamp)
		{
			StringBuffer ts = new StringBuffer();
			ts.append(currentTime);
			ts.append(" ");

			timestampString = ts.substring(ts.length() - 6);
		}
		else
		{
			timestampString = "";
		}

		String traceLabel = "[BDJTrace.traceImp()]";
		// Find the location of the caller
		StackTraceElement[] stack;

		// Index 0 is log and 1 the public level method, so index 2 is the code that logged and 3
		// its caller; the label reads "[Caller.method() => Logger.method()] ".
		if ((stack = new Exception().getStackTrace()) != null && stack.length >= 4)
		{
			String fromClassName = stack[3].getClassName();
			String fromMethodName = stack[3].getMethodName();
			String toClassName = stack[2].getClassName();
			String toMethodName = stack[2].getMethodName();
			// Drops the package, for example "com.prinerex.FontIndex" becomes "FontIndex".
			final int lastDotInTo = toClassName.lastIndexOf(".");

			if (lastDotInTo != -1)
			{
				toClassName = toClassName.substring(lastDotInTo + 1);
			}
			int lastDotInFrom = fromClassName.lastIndexOf(".");
			if (lastDotInFrom != -1)
			{
				fromClassName = fromClassName.substring(lastDotInFrom + 1);
			}

			final StringBuffer locationTrace = new StringBuffer();
			locationTrace.append("[");
			locationTrace.append(fromClassName);
			locationTrace.append(".");
			locationTrace.append(fromMethodName);
			locationTrace.append("() => ");
			locationTrace.append(toClassName);
			locationTrace.append(".");
			locationTrace.append(toMethodName);
			locationTrace.append("()] ");

			traceLabel = locationTrace.toString();
		}

		final String location = traceLabel;

		// Only printing is deferred to the main queue; the text is fixed before posting.
		EventQueue.postToMainQueue(new LockWatcher()
		{
			private final String threadText = threadName;
			private final String timeText = timestampString;
			private final String traceText = location;
			private final String messageText = message;

			public final void callEvent()
			{
				java.io.PrintStream ps = System.out;
				StringBuffer buffer = new StringBuffer();
				buffer.append(threadText);
				buffer.append(timeText);
				buffer.append(traceText);
				buffer.append(messageText);
				ps.println(buffer.toString());
			}

			public final void release()
			{
			}
		});
	}
}
