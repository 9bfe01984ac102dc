/*
 * Checked exception without a message, declared by Clock.setTimeBase.
 */
package javax.media;

public class IncompatibleTimeBaseException extends Exception {

    public IncompatibleTimeBaseException() {
	super();
    }
}
