package javax.tv.service;

/**
 * An asynchronous SI request; its result reaches the SIRequestor.
 */
public interface SIRequest
{
    /**
     * Returns false if the request was no longer pending.
     */
    public boolean cancel();
}
