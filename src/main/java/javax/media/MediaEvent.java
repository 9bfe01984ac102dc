package javax.media;

/**
 * Marks the events of this API; ControllerEvent and GainChangeEvent carry it.
 */
public interface MediaEvent {
}
