/*
 * Adds a player's state machine to Clock and Duration: the current and target states, and realize,
 * prefetch, deallocate and close. It also gives access to the player's controls and listeners.
 */
package javax.media;

public interface Controller extends Clock, Duration {

    /**
     * The states in the order a Controller passes them on its way to Started.
     */
    public static final int Unrealized = 100;
    /**
     * The states are spaced 100 apart so that they compare in order; TransitionEvent.stateName
     * turns them into names.
     */
    public static final int Realizing = 200;
    public static final int Realized = 300;
    public static final int Prefetching = 400;
    public static final int Prefetched = 500;
    public static final int Started = 600;

    public int getState();

    public int getTargetState();

    public void realize();

    public void prefetch();

    public void deallocate();

    public void close();

    public Time getStartLatency();

    public Control[] getControls();

    public Control getControl(String forName);

    public void addControllerListener(ControllerListener listener);

    public void removeControllerListener(ControllerListener listener);
}
