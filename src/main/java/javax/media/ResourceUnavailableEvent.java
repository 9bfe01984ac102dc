/*
 * Controller error event built from the controller alone, with no message.
 */
package javax.media;

public class ResourceUnavailableEvent extends ControllerErrorEvent {

    public ResourceUnavailableEvent(Controller from) {
	super(from);
    }
}
