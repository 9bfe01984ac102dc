/*
 * Stand-in for the platform's patched Java runtime: the hook that resumes and stops the threads
 * of an xlet that is being torn down.
 */
package sun.misc;

public final class ThreadControl {
    public static void resume(Thread thread) {
        thread.resume();
    }

    public static void stop(Thread thread) {
        thread.stop();
    }

    private ThreadControl() {
    }
}
