package com.britetec;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Assert;

import javax.media.Time;
import javax.media.TimeBase;

/**JMF interface */
public final class NavTimeBase implements TimeBase
{
	/**
	 * Must stay above instance. Static initializers run in textual order, so declaring it below
	 * would reset the flag the constructor sets.
	 */
	private static boolean debugEnabled = false;
	private static NavTimeBase instance = new NavTimeBase();
	private long navOffset = Long.MAX_VALUE;
	private long startMillis = System.currentTimeMillis();

	public static final NavTimeBase getInstance() {
		return instance;
	}

	private NavTimeBase() {
		if (DebugConfig.getDebugLevel() != 0) {
			debugEnabled = true;
		}
		syncOffset();
	}
	/** TimeBase - getNanoseconds
	 * @return time in nanoseconds elapsed since this TimeBase was created.
 	 */
	public synchronized long getNanoseconds()
	{
		// Millisecond resolution scaled to nanoseconds. For example, 1500 ms elapsed gives
		// 1500000000.
		long time = (System.currentTimeMillis() - startMillis)*1000000L;
		if (debugEnabled) {
			new StringBuffer().append("").append(time).toString();
		}
		return time;
	}
	/** TimeBase
	 * @return The current time for this time base.
	 */
	public synchronized Time getTime()
	{
		return(new Time(getNanoseconds()));
	}

	public synchronized long toNavTime(long systemTime)
	{
		if (debugEnabled)
			new StringBuffer().append("input time = ").append(systemTime).append(", nav system time = ").append(systemTime - navOffset).toString();
		return(systemTime - navOffset);
	}

	// offset between the local elapsed time and the navigation clock, both in nanoseconds
	public synchronized void syncOffset()
	{
		long times[] = BDJMediaControlHelper.getInstance().getNavSystemClock();
		Assert.assertTrue(null != times && 0 <= times[0]);
		if (debugEnabled)
			new StringBuffer().append("Current Time = ").append((System.currentTimeMillis() - startMillis)*1000000L).append(", nav time = ").append(times[1]).toString();
		// For example, 5000000000 local and nav 2000000000 give an offset of 3000000000.
		// toNavTime(6000000000) then returns 3000000000.
		navOffset = (System.currentTimeMillis() - startMillis)*1000000L - times[1];
	}

}
