/*
 * Unchecked Error that carries a reason message and adds no fields.
 */
package javax.media;

public class NotPrefetchedError extends Error {

    public NotPrefetchedError(String reason) {
	super(reason);
    }
}
