/*
 * Checked exception with a reason; Manager turns it into a NoPlayerException.
 */
package javax.media;

public class IncompatibleSourceException extends Exception {

    public IncompatibleSourceException(String reason) {
	super(reason);
    }
}
