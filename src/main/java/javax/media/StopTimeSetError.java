/*
 * Unchecked Error that carries a reason and has no fields of its own.
 */
package javax.media;

public class StopTimeSetError extends Error {

    public StopTimeSetError(String reason) {
	super(reason);
    }
}
