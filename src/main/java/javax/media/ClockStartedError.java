/*
 * Unchecked Error type that can be made with or without a reason message.
 */
package javax.media;

public class ClockStartedError extends Error {

    public ClockStartedError() {
	super();
    }

    public ClockStartedError(String reason) {
	super(reason);
    }
}
