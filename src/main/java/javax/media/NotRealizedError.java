/*
 * Unchecked Error with a reason message and no state of its own.
 */
package javax.media;

public class NotRealizedError extends Error {

    public NotRealizedError(String reason) {
	super(reason);
    }
}
