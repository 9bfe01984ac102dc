/*
 * Checked exception that Manager throws when no source, handler or player is found.
 */
package javax.media;

public class NoPlayerException extends Exception {

    public NoPlayerException(String reason) {
	super(reason);
    }
}
