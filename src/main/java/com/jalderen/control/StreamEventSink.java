package com.jalderen.control;

/**
 * Takes the id of a stream control event to acknowledge.
 */
public interface StreamEventSink{
    public void acknowledge (int streamControlEventId);
}
