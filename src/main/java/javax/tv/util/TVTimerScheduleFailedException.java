/*
 * Declared by TVTimer.scheduleTimerSpec; it carries no message or cause.
 */
package javax.tv.util;

public class TVTimerScheduleFailedException extends Exception
{
    public TVTimerScheduleFailedException()
    {
    }
}
